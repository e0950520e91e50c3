/*
 * Plain holder for a person's descriptive fields, read by VFRGaleryInfo when it builds label and
 * value rows. Each key constant's value matches its name, and each field carries the same name
 * with a "str" prefix.
 */
package com.midavex.solutions.datastruct;

public class VFRPersonalInfo {

	/**
	 * Key strings whose values equal their constant names, e.g. "PlaceOfBirth" for
	 * strPlaceOfBirth.
	 */
	public static final String FullName = "FullName";
	public static final String AliasName = "AliasName";
	public static final String Birthday = "Birthday";
	public static final String Gender = "Gender";
	public static final String Race = "Race";
	public static final String Hair = "Hair";
	public static final String Eyes = "Eyes";
	public static final String Weight = "Weight";
	public static final String Height = "Height";
	public static final String Education = "Education";
	public static final String Country = "Country";
	public static final String State = "State";
	public static final String County = "County";
	public static final String Reference = "Reference";
	public static final String ID = "ID";
	public static final String PlaceOfBirth = "PlaceOfBirth";
	public static final String ArrayImageID = "ArrayImageID";
	public static final String ZipCode = "ZipCode";
	public static final String HotID = "HotID";
	public static final String X = "X";
	public static final String Y = "Y";
	public static final String LastDateFound = "LastDateFound";
	
	/**
	 * strFullName alone starts null rather than empty; VFRGaleryInfo.add skips null values, so an
	 * unset name simply drops its "Full Name:" row.
	 */
	public String	strFullName;
	/**
	 * ZipCode, ID, Education, ArrayImageID, HotID, X, Y and LastDateFound are stored here but
	 * appear in none of the rows VFRGaleryInfo builds.
	 */
	public String	strZipCode = "";
	public String	strReference = "";
	public String	strID = "";
	public String	strAliasName = "";
	public String	strBirthday = "";
	public String	strGender = "";
	public String	strRace = "";
	public String	strHair = "";
	public String	strEyes = "";
	public String	strWeight = "";
	public String	strHeight = "";
	public String	strEducation = "";
	public String	strCountry = "";
	public String	strState = "";
	public String	strCounty = "";
	public String	strPlaceOfBirth = "";
	public String	strArrayImageID = "";
	public String	strHotID = "";
	public String	strX = "";
	public String	strY = "";
	public String	strLastDateFound = "";
}
