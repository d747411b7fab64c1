/*
 * Holds one work record of nine public String fields, including a file name and its URI as a
 * string, set directly or through one constructor that takes all nine in declaration order.
 */
package com.talrozo.singcarsfb.models;

public class Work {
    public String workid;
    public String gr_cd;
    public String gr_name;
    public String carname;
    public String carnum;
    public String filename;
    public String filenameUri;
    public String desc;
    public String kong;

    /**
     * The empty constructor leaves every field null until it is assigned.
     */
    public Work(){}


    public Work(String workid, String gr_cd, String gr_name, String carname, String carnum, String filename,
                String filenameUri, String desc, String kong) {
        super();
        this.workid = workid;
        this.gr_cd = gr_cd;
        this.gr_name = gr_name;
        this.carname = carname;
        this.carnum = carnum;
        this.filename = filename;
        this.filenameUri = filenameUri;
        this.desc = desc;
        this.kong = kong;
    }
}
