/*
 * A face-match record: the given id becomes the image base name, the rank is stored, and both
 * coordinates hold the text "0.0".
 */
package com.midavex.solutions.record;

import com.midavex.solutions.data.VEnum;

public class VRecordFacialRecognition extends VRecord {
    public Integer _i_rank;//相似度排名
    public VRecordFacialRecognition(String id,int rank){
        super();
        this._s_img=id;
        this._i_status= VEnum.RecordStatus.StatusNormal.ordinal();
        this._i_rank=rank;
        this._s_longitude= String.valueOf(0.0);
        this._s_latitude= String.valueOf(0.0);
    }
}
