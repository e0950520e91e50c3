/*
 * Turns an XML response into one VFRBaseFilters object. parse finds each Result element, walks its
 * Data child and matches child element names to decide where each value goes. Each
 * BaseList/BaseInfo element becomes one Base added to the collection. AlertList, SourceList and
 * Permissons data found under a BaseInfo go into list or number fields of the collection itself,
 * as do the Race, Country, State, County, Gender, LevelSearch and ImageQuality lists. The
 * constructors only hand their input to VXML, and parse then reads the inherited document,
 * m_bLowerCase, getKey and getValue, so a caller constructs the parser first and calls parse
 * afterwards.
 */
package com.midavex.solutions.xml;

import com.midavex.solutions.datastruct.VData;
import com.midavex.solutions.datastruct.VFRBaseFilters;
import com.midavex.solutions.utilities.DfcGlobalFunctions;

import java.util.Objects;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Keeps no fields of its own, so each call to parse builds a new VFRBaseFilters from the document
 * held by the VXML superclass, and two calls on one parser give two independent results.
 */
public class VFRBaseFiltersParser extends VXML{

    /**
     * Passes a file path to VXML. Nothing is caught here, so whatever the superclass throws while
     * taking the path reaches the caller unchanged.
     */
    public VFRBaseFiltersParser(String strFilePath) throws Exception{
        super(strFilePath);
    }

    /**
     * Works like the path constructor, but hands raw XML bytes to VXML. The array goes straight to
     * the superclass and is not read in this class.
     */
    public VFRBaseFiltersParser(byte [] pData) throws Exception{
        super(pData);
    }

    /**
     * Builds and returns a new VFRBaseFilters, typed as Object to match the VXML override, so
     * callers cast the result back. The result is never null: with no matching Result element it
     * comes back as constructed, with nothing added. The getNextSibling steps are wrapped in try
     * blocks, but anything thrown elsewhere in the walk leaves parse without a result.
     */
    @Override
    public Object parse() {
        // The single result object. Every Base, list entry and permission value found under any
        // Result element is written into it, so data from several Result elements is merged rather
        // than kept apart.
        VFRBaseFilters m_pFacialBase = new VFRBaseFilters();
        String strRoot = "Result";
        // Holds the Base being filled. It is set when a BaseInfo element starts and reset once
        // that Base has been added, so it is non-null only while one BaseInfo is being read.
        VFRBaseFilters.Base pBase = null;

        // getElementsByTagName compares names case-sensitively, so the root name is lowered when
        // the inherited m_bLowerCase flag is set. For example, with the flag on only <result>
        // elements are found and <Result> ones are ignored. Deeper names need no such change
        // because they are compared with compareToIgnoreCase.
        if(m_bLowerCase)
            strRoot = strRoot.toLowerCase();

        // The list holds every element with the root name anywhere in the document, in document
        // order. Repeated or nested Result elements are each walked, and all of them feed the same
        // result object.
        NodeList parentNode = document.getElementsByTagName(strRoot);

        for(int i=0; i < parentNode.getLength(); i++){
            Node root = parentNode.item(i);

            int nType = root.getNodeType();

            if(nType == Node.ELEMENT_NODE){

                // Walks Result's children through sibling links. Whitespace text between tags
                // appears as non-element nodes, which the ELEMENT_NODE check skips.
                Node childLevel1Node = root.getFirstChild();

                while(childLevel1Node != null){
                    nType = childLevel1Node.getNodeType();

                    if(nType == Node.ELEMENT_NODE){
                        // Each level-one element hands any Base still pending to the collection
                        // and clears pBase, so no blank Base is stored. Each BaseInfo below
                        // creates and stores its own Base.
                        if(pBase != null)
                            m_pFacialBase.add(pBase);

                        pBase = null;

                        // Names and values at this level and the next come from the inherited
                        // getKey and getValue. From BaseList down, the walk reads
                        // getNodeName().trim() and getTextContent() directly.
                        String strKey = getKey(childLevel1Node);
                        String strValue = getValue(childLevel1Node);

                        // Names are matched with compareToIgnoreCase, so <data>, <DATA> and <Data>
                        // all select the Data branch. A name that matches no branch is passed over
                        // without error.
                        if(strKey.compareToIgnoreCase("Code") == 0){

                        }else if(strKey.compareToIgnoreCase("Message") == 0){

                        }else if(strKey.compareToIgnoreCase("Data") == 0){
                            // Each child of Data is a list container, matched by name and walked
                            // on its own. The order of lists in the XML therefore only matters
                            // where two of them write the same field. A list that is absent leaves
                            // its field on the collection as VFRBaseFilters constructed it.
                            Node childLevel2Node = childLevel1Node.getFirstChild();

                            // Stores any Base still pending; each BaseInfo below starts its own
                            // Base, which its fields fill in.
                            if(pBase != null)
                                m_pFacialBase.add(pBase);

                            pBase = null;

                            while(childLevel2Node != null){
                                nType = childLevel2Node.getNodeType();

                                if(nType == Node.ELEMENT_NODE){
                                    strKey = getKey(childLevel2Node);
                                    strValue = getValue(childLevel2Node);

                                    // Only BaseInfo children of BaseList are read. Any other
                                    // element name among them is ignored, and no Base is created
                                    // for it.
                                    if(strKey.compareToIgnoreCase("BaseList") == 0){
                                        Node childLevel3Node = childLevel2Node.getFirstChild();

                                        while(childLevel3Node != null){
                                            nType = childLevel3Node.getNodeType();

                                            if(nType == Node.ELEMENT_NODE){
                                                strKey = childLevel3Node.getNodeName().trim();
                                                // getTextContent joins the text of every descendant.
                                                // For a container element, strValue is therefore the
                                                // merged text of its children, and it is only used
                                                // where the element is a leaf.
                                                strValue = childLevel3Node.getTextContent();

                                                if(strKey.compareToIgnoreCase("BaseInfo") == 0){
                                                    // Scalar BaseInfo fields go onto pBase. AlertList,
                                                    // SourceList and permission data go onto the
                                                    // collection itself.
                                                    // Base is an inner class of VFRBaseFilters, so it is
                                                    // created through the collection instance.
                                                    pBase = Objects.requireNonNull(m_pFacialBase).new Base("", true);
                                                    // Each child of BaseInfo is one field. A field
                                                    // repeated within the same BaseInfo overwrites the
                                                    // earlier value; for example, two BaseName children
                                                    // leave the second name in strName.
                                                    Node childLevel4Node = childLevel3Node.getFirstChild();

                                                    while(childLevel4Node != null){
                                                        nType = childLevel4Node.getNodeType();

                                                        if(nType == Node.ELEMENT_NODE){
                                                            strKey = childLevel4Node.getNodeName().trim();
                                                            strValue = childLevel4Node.getTextContent();

                                                            if(strKey.compareToIgnoreCase("BaseGuid") == 0){
                                                                // Text is stored exactly as getTextContent returns
                                                                // it, including any surrounding whitespace. Only tag
                                                                // names are trimmed before matching.
                                                                pBase.strBaseGuid = strValue;
                                                            }else if(strKey.compareToIgnoreCase("BaseName") == 0){
                                                                pBase.strName = strValue;
                                                            }else if(strKey.compareToIgnoreCase("Description") == 0){
                                                                pBase.strDescription = strValue;
                                                            }else if(strKey.compareToIgnoreCase("IsOwner") == 0){
                                                                // bOwner takes whatever DfcGlobalFunctions.atoi
                                                                // returns for the IsOwner text. The value is not
                                                                // checked here before it is stored.
                                                                pBase.bOwner = DfcGlobalFunctions.atoi(strValue);
                                                            }else if(strKey.compareToIgnoreCase("AlertList") == 0){
                                                                // Alert entries are not kept per Base. Every alert
                                                                // entry of every BaseInfo is appended to the single
                                                                // arrGalleryType list on the collection. With two
                                                                // BaseInfo elements holding two alerts each, the
                                                                // list ends with four entries, and the same ID may
                                                                // appear more than once.
                                                                Node childLevel5Node = childLevel4Node.getFirstChild();

                                                                while(childLevel5Node != null){
                                                                    nType = childLevel5Node.getNodeType();

                                                                    if(nType == Node.ELEMENT_NODE){
                                                                        Node childLevel6Node = childLevel5Node.getFirstChild();
                                                                        // One VData is made for each element child of
                                                                        // AlertList, whatever that child's tag name. ID
                                                                        // fills _id and Name fills _data, other children are
                                                                        // ignored, and the entry is added even if neither ID
                                                                        // nor Name is present.
                                                                        VData galleryType = new VData();

                                                                        while(childLevel6Node != null){
                                                                            nType = childLevel6Node.getNodeType();

                                                                            if(nType == Node.ELEMENT_NODE){
                                                                                strKey = childLevel6Node.getNodeName().trim();
                                                                                strValue = childLevel6Node.getTextContent();

                                                                                if(strKey.compareToIgnoreCase("ID") == 0){
                                                                                    galleryType._id = strValue;
                                                                                }else if(strKey.compareToIgnoreCase("Name") == 0){
                                                                                    galleryType._data = strValue;
                                                                                }
                                                                            }

                                                                            try{
                                                                                // getNextSibling returns null after the last child,
                                                                                // which ends this loop. The same pattern closes
                                                                                // every child loop below.
                                                                                childLevel6Node = childLevel6Node.getNextSibling();
                                                                            }catch(Exception e){
                                                                                e.printStackTrace();
                                                                            }
                                                                        }

                                                                        // The entry is appended only after all its children
                                                                        // are read, so each list item is complete when it is
                                                                        // added.
                                                                        m_pFacialBase.arrGalleryType.add(galleryType);
                                                                    }

                                                                    try{
                                                                        childLevel5Node = childLevel5Node.getNextSibling();
                                                                    }catch(Exception e){
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            }else if(strKey.compareToIgnoreCase("SourceList") == 0){
                                                                // Follows the same steps as AlertList but appends to
                                                                // arrSource. As with alerts, sources from all
                                                                // BaseInfo elements build up in one list on the
                                                                // collection.
                                                                Node childLevel5Node = childLevel4Node.getFirstChild();

                                                                while(childLevel5Node != null){
                                                                    nType = childLevel5Node.getNodeType();

                                                                    if(nType == Node.ELEMENT_NODE){
                                                                        Node childLevel6Node = childLevel5Node.getFirstChild();
                                                                        // A new VData per source element, so entries never
                                                                        // share fields. An element with neither an ID nor a
                                                                        // Name child still adds an empty entry.
                                                                        VData source = new VData();

                                                                        while(childLevel6Node != null){
                                                                            nType = childLevel6Node.getNodeType();

                                                                            if(nType == Node.ELEMENT_NODE){
                                                                                strKey = childLevel6Node.getNodeName().trim();
                                                                                strValue = childLevel6Node.getTextContent();

                                                                                if(strKey.compareToIgnoreCase("ID") == 0){
                                                                                    source._id = strValue;
                                                                                }else if(strKey.compareToIgnoreCase("Name") == 0){
                                                                                    source._data = strValue;
                                                                                }
                                                                            }

                                                                            try{
                                                                                childLevel6Node = childLevel6Node.getNextSibling();
                                                                            }catch(Exception e){
                                                                                e.printStackTrace();
                                                                            }
                                                                        }

                                                                        m_pFacialBase.arrSource.add(source);
                                                                    }

                                                                    try{
                                                                        childLevel5Node = childLevel5Node.getNextSibling();
                                                                    }catch(Exception e){
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            }else if(strKey.compareToIgnoreCase("Permissons") == 0){
                                                                // The element is matched by the spelling Permissons,
                                                                // with only case ignored. Permission values go onto
                                                                // the collection rather than the Base, so when
                                                                // several BaseInfo elements carry them the last one
                                                                // read wins; for example, a Verify value from a
                                                                // second BaseInfo replaces the one from the first.
                                                                Node childLevel5Node = childLevel4Node.getFirstChild();

                                                                while(childLevel5Node != null){
                                                                    nType = childLevel5Node.getNodeType();

                                                                    if(nType == Node.ELEMENT_NODE){
                                                                        // Each child of the permissions element is a leaf
                                                                        // whose text is one permission value. Tags other
                                                                        // than the four listed are ignored.
                                                                        strKey = childLevel5Node.getNodeName().trim();
                                                                        strValue = childLevel5Node.getTextContent();

                                                                        if(strKey.compareToIgnoreCase("SearchHotList") == 0){
                                                                            // The SearchHotList tag fills the field named
                                                                            // AllowSearchHotlist. UploadHotList, SearchFace and
                                                                            // Verify fill fields with their own names, each
                                                                            // through DfcGlobalFunctions.atoi.
                                                                            m_pFacialBase.AllowSearchHotlist = DfcGlobalFunctions.atoi(strValue);
                                                                        }else if(strKey.compareToIgnoreCase("UploadHotList") == 0){
                                                                            m_pFacialBase.UploadHotList = DfcGlobalFunctions.atoi(strValue);
                                                                        }else if(strKey.compareToIgnoreCase("SearchFace") == 0){
                                                                            m_pFacialBase.SearchFace = DfcGlobalFunctions.atoi(strValue);
                                                                        }else if(strKey.compareToIgnoreCase("Verify") == 0){
                                                                            m_pFacialBase.Verify = DfcGlobalFunctions.atoi(strValue);
                                                                        }
                                                                    }

                                                                    try{
                                                                        childLevel5Node = childLevel5Node.getNextSibling();
                                                                    }catch(Exception e){
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        try{
                                                            childLevel4Node = childLevel4Node.getNextSibling();
                                                        }catch(Exception e){
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    // The Base is added only after all of BaseInfo's
                                                    // children have been read, so it goes in complete.
                                                    // Resetting pBase keeps the next BaseInfo from
                                                    // writing into a Base that has already been stored.
                                                    m_pFacialBase.add(pBase);
                                                    pBase = null;
                                                }
                                            }

                                            try{
                                                childLevel3Node = childLevel3Node.getNextSibling();
                                            }catch(Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    }else if(strKey.compareToIgnoreCase("RaceList") == 0){
                                        // RaceList and the lookup lists after it share one
                                        // pattern. Each element child becomes one VData, whatever
                                        // its tag, filled from its ID and Name children and
                                        // appended in document order.
                                        Node childLevel3Node = childLevel2Node.getFirstChild();

                                        while(childLevel3Node != null){
                                            nType = childLevel3Node.getNodeType();

                                            if(nType == Node.ELEMENT_NODE){
                                                // A new VData is made for each race element, so
                                                // entries never share fields. An element with no ID
                                                // or Name child is still appended as an empty entry.
                                                VData race = new VData();
                                                Node childLevel4Node = childLevel3Node.getFirstChild();

                                                while(childLevel4Node != null){
                                                    nType = childLevel4Node.getNodeType();

                                                    if(nType == Node.ELEMENT_NODE){
                                                        strKey = childLevel4Node.getNodeName().trim();
                                                        strValue = childLevel4Node.getTextContent();

                                                        // A repeated ID or Name child within one entry
                                                        // overwrites the earlier value, so the last one in
                                                        // document order is kept.
                                                        if(strKey.compareToIgnoreCase("ID") == 0){
                                                            race._id = strValue;
                                                        }else if(strKey.compareToIgnoreCase("Name") == 0){
                                                            race._data = strValue;
                                                        }
                                                    }

                                                    try{
                                                        childLevel4Node = childLevel4Node.getNextSibling();
                                                    }catch(Exception e){
                                                        e.printStackTrace();
                                                    }
                                                }

                                                // Duplicates are not filtered. Two race elements
                                                // with the same ID and Name give two items in
                                                // arrRace.
                                                m_pFacialBase.arrRace.add(race);
                                            }

                                            try{
                                                childLevel3Node = childLevel3Node.getNextSibling();
                                            }catch(Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    }else if(strKey.compareToIgnoreCase("CountryList") == 0){
                                        // Follows the RaceList pattern, appending one VData per
                                        // country element to arrCountry.
                                        Node childLevel3Node = childLevel2Node.getFirstChild();

                                        while(childLevel3Node != null){
                                            nType = childLevel3Node.getNodeType();

                                            if(nType == Node.ELEMENT_NODE){
                                                VData country = new VData();
                                                Node childLevel4Node = childLevel3Node.getFirstChild();

                                                while(childLevel4Node != null){
                                                    nType = childLevel4Node.getNodeType();

                                                    if(nType == Node.ELEMENT_NODE){
                                                        strKey = childLevel4Node.getNodeName().trim();
                                                        strValue = childLevel4Node.getTextContent();

                                                        // As in the other lists, only ID and Name are read;
                                                        // any other child of a country element is skipped.
                                                        if(strKey.compareToIgnoreCase("ID") == 0){
                                                            country._id = strValue;
                                                        }else if(strKey.compareToIgnoreCase("Name") == 0){
                                                            country._data = strValue;
                                                        }
                                                    }

                                                    try{
                                                        childLevel4Node = childLevel4Node.getNextSibling();
                                                    }catch(Exception e){
                                                        e.printStackTrace();
                                                    }
                                                }

                                                m_pFacialBase.arrCountry.add(country);
                                            }

                                            try{
                                                childLevel3Node = childLevel3Node.getNextSibling();
                                            }catch(Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    }else if(strKey.compareToIgnoreCase("StateList") == 0){
                                        // Follows the RaceList pattern, appending one VData per
                                        // state element to arrState in document order.
                                        Node childLevel3Node = childLevel2Node.getFirstChild();

                                        while(childLevel3Node != null){
                                            nType = childLevel3Node.getNodeType();

                                            if(nType == Node.ELEMENT_NODE){
                                                VData state = new VData();
                                                Node childLevel4Node = childLevel3Node.getFirstChild();

                                                while(childLevel4Node != null){
                                                    nType = childLevel4Node.getNodeType();

                                                    if(nType == Node.ELEMENT_NODE){
                                                        strKey = childLevel4Node.getNodeName().trim();
                                                        strValue = childLevel4Node.getTextContent();

                                                        if(strKey.compareToIgnoreCase("ID") == 0){
                                                            state._id = strValue;
                                                        }else if(strKey.compareToIgnoreCase("Name") == 0){
                                                            state._data = strValue;
                                                        }
                                                    }

                                                    try{
                                                        childLevel4Node = childLevel4Node.getNextSibling();
                                                    }catch(Exception e){
                                                        e.printStackTrace();
                                                    }
                                                }

                                                m_pFacialBase.arrState.add(state);
                                            }

                                            try{
                                                childLevel3Node = childLevel3Node.getNextSibling();
                                            }catch(Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    }else if(strKey.compareToIgnoreCase("CountyList") == 0){
                                        // CountyList is a different name from CountryList and
                                        // appends to arrCounty. Both names are compared in full,
                                        // so neither branch catches the other's element.
                                        Node childLevel3Node = childLevel2Node.getFirstChild();

                                        while(childLevel3Node != null){
                                            nType = childLevel3Node.getNodeType();

                                            if(nType == Node.ELEMENT_NODE){
                                                VData county = new VData();
                                                Node childLevel4Node = childLevel3Node.getFirstChild();

                                                while(childLevel4Node != null){
                                                    nType = childLevel4Node.getNodeType();

                                                    if(nType == Node.ELEMENT_NODE){
                                                        strKey = childLevel4Node.getNodeName().trim();
                                                        strValue = childLevel4Node.getTextContent();

                                                        if(strKey.compareToIgnoreCase("ID") == 0){
                                                            county._id = strValue;
                                                        }else if(strKey.compareToIgnoreCase("Name") == 0){
                                                            county._data = strValue;
                                                        }
                                                    }

                                                    try{
                                                        childLevel4Node = childLevel4Node.getNextSibling();
                                                    }catch(Exception e){
                                                        e.printStackTrace();
                                                    }
                                                }

                                                m_pFacialBase.arrCounty.add(county);
                                            }

                                            try{
                                                childLevel3Node = childLevel3Node.getNextSibling();
                                            }catch(Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    }else if(strKey.compareToIgnoreCase("GenderList") == 0){
                                        // Follows the RaceList pattern, appending one VData per
                                        // gender element to arrGender.
                                        Node childLevel3Node = childLevel2Node.getFirstChild();

                                        while(childLevel3Node != null){
                                            nType = childLevel3Node.getNodeType();

                                            if(nType == Node.ELEMENT_NODE){
                                                VData gender = new VData();
                                                Node childLevel4Node = childLevel3Node.getFirstChild();

                                                while(childLevel4Node != null){
                                                    nType = childLevel4Node.getNodeType();

                                                    if(nType == Node.ELEMENT_NODE){
                                                        strKey = childLevel4Node.getNodeName().trim();
                                                        strValue = childLevel4Node.getTextContent();

                                                        if(strKey.compareToIgnoreCase("ID") == 0){
                                                            gender._id = strValue;
                                                        }else if(strKey.compareToIgnoreCase("Name") == 0){
                                                            gender._data = strValue;
                                                        }
                                                    }

                                                    try{
                                                        childLevel4Node = childLevel4Node.getNextSibling();
                                                    }catch(Exception e){
                                                        e.printStackTrace();
                                                    }
                                                }

                                                m_pFacialBase.arrGender.add(gender);
                                            }

                                            try{
                                                childLevel3Node = childLevel3Node.getNextSibling();
                                            }catch(Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    }else if(strKey.compareToIgnoreCase("LevelSearchList") == 0){
                                        // Follows the same pattern, but this is the only list that
                                        // also reads a Value child into _value. Entries in the
                                        // other lists never have _value set by this parser.
                                        Node childLevel3Node = childLevel2Node.getFirstChild();

                                        while(childLevel3Node != null){
                                            nType = childLevel3Node.getNodeType();

                                            if(nType == Node.ELEMENT_NODE){
                                                VData levelSearch = new VData();
                                                Node childLevel4Node = childLevel3Node.getFirstChild();

                                                while(childLevel4Node != null){
                                                    nType = childLevel4Node.getNodeType();

                                                    if(nType == Node.ELEMENT_NODE){
                                                        strKey = childLevel4Node.getNodeName().trim();
                                                        strValue = childLevel4Node.getTextContent();

                                                        if(strKey.compareToIgnoreCase("ID") == 0){
                                                            levelSearch._id = strValue;
                                                        }else if(strKey.compareToIgnoreCase("Name") == 0){
                                                            levelSearch._data = strValue;
                                                        }else if(strKey.compareToIgnoreCase("Value") == 0){
                                                            levelSearch._value = strValue;
                                                        }
                                                    }

                                                    try{
                                                        childLevel4Node = childLevel4Node.getNextSibling();
                                                    }catch(Exception e){
                                                        e.printStackTrace();
                                                    }
                                                }

                                                m_pFacialBase.arrLevelSearch.add(levelSearch);
                                            }

                                            try{
                                                childLevel3Node = childLevel3Node.getNextSibling();
                                            }catch(Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    }else if(strKey.compareToIgnoreCase("ImageQualityList") == 0){
                                        // Follows the RaceList pattern, appending one VData per
                                        // image-quality element to arrImageQuality.
                                        Node childLevel3Node = childLevel2Node.getFirstChild();

                                        while(childLevel3Node != null){
                                            nType = childLevel3Node.getNodeType();

                                            if(nType == Node.ELEMENT_NODE){
                                                VData imageQuality = new VData();
                                                Node childLevel4Node = childLevel3Node.getFirstChild();

                                                while(childLevel4Node != null){
                                                    nType = childLevel4Node.getNodeType();

                                                    if(nType == Node.ELEMENT_NODE){
                                                        strKey = childLevel4Node.getNodeName().trim();
                                                        strValue = childLevel4Node.getTextContent();

                                                        if(strKey.compareToIgnoreCase("ID") == 0){
                                                            imageQuality._id = strValue;
                                                        }else if(strKey.compareToIgnoreCase("Name") == 0){
                                                            imageQuality._data = strValue;
                                                        }
                                                    }

                                                    try{
                                                        childLevel4Node = childLevel4Node.getNextSibling();
                                                    }catch(Exception e){
                                                        e.printStackTrace();
                                                    }
                                                }

                                                // Every list branch appends to a list on the same
                                                // collection object, so a second ImageQualityList
                                                // under the same Data, or under another Result, adds
                                                // to the entries already read.
                                                m_pFacialBase.arrImageQuality.add(imageQuality);
                                            }

                                            try{
                                                childLevel3Node = childLevel3Node.getNextSibling();
                                            }catch(Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }

                                try{
                                    // Moves to the next child of Data. Null after the last child
                                    // ends the walk over the lists.
                                    childLevel2Node = childLevel2Node.getNextSibling();
                                }catch(Exception e){

                                }
                            }
                        }
                    }

                    try{
                        // Moves to the next child of Result. Null after the last child finishes
                        // this Result element, and the outer loop goes on to the next one.
                        childLevel1Node = childLevel1Node.getNextSibling();
                    }catch(Exception e){
                    }
                }
            }
        }

        // The object is returned even when no Result matched or every branch found nothing, so
        // callers check its lists and fields rather than test for null.
        return m_pFacialBase;
    }
}
