/*
 * Holds one member record of fourteen String fields plus the int sno, set directly or through one
 * constructor that takes all fifteen in declaration order.
 */
package com.talrozo.singcarsfb.models;

public class Member {
    public String memberid;
    public String gr_cd;
    public String userid;
    public String phone_number;
    public String gr_name;
    public String member_name;
    public String etc;
    public String etc2;
    public String etc3;
    public String carnum;
    public String carname;
    public String part_nm;
    public String in_dt;
    public String out_dt;
    /**
     * sno is the only primitive field, so a Member made with the empty constructor has sno 0 while
     * every String stays null.
     */
    public int sno;

    public Member() {
    }

    /**
     * Arguments are assigned one to one in the listed order; passing in_dt and out_dt swapped
     * would store each date in the other field.
     */
    public Member(String memberid, String gr_cd, String userid, String phone_number, String gr_name,
                  String member_name, String etc, String etc2, String etc3, String carnum, String carname,
                  String part_nm, String in_dt, String out_dt,  int sno){
        super();
        this.memberid = memberid;
        this.gr_cd=gr_cd;
        this.userid=userid;
        this.phone_number = phone_number;
        this.gr_name = gr_name;
        this.member_name = member_name;
        this.etc = etc;
        this.etc2 = etc2;
        this.etc3 = etc3;
        this.carnum = carnum;
        this.carname = carname;
        this.part_nm = part_nm;
        this.in_dt = in_dt;
        this.out_dt = out_dt;
        this.sno = sno;
    }

}
