/*
 * Holds one record of seven public String fields, filled directly or all at once through the full
 * constructor.
 */
package com.talrozo.singcarsfb.models;

public class Emp {
    public String gr_cd;
    public String gr_name;
    public String userid;
    public String phone_number;
    public String member_name;
    public String empid;
    public String etc;

    public Emp(){}

    /**
     * Parameters run gr_cd, userid, phone_number, gr_name, so gr_name goes fourth here rather than
     * second as the fields are declared.
     */
    public Emp(String gr_cd, String userid,String phone_number, String gr_name, String member_name, String empid,
               String etc){
        super();
        this.gr_cd = gr_cd;
        this.userid = userid;
        this.phone_number = phone_number;
        this.gr_name = gr_name;
        this.member_name = member_name;
        this.empid = empid;
        this.etc = etc;

    }

}
