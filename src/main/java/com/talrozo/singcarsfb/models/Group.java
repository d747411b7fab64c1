/*
 * Plain holder of ten public String fields, with an empty constructor and one that sets them all.
 */
package com.talrozo.singcarsfb.models;

public class Group {
    public String gr_cd;
    public String gr_name;
    public String hp;
    public String tel;
    public String addr;
    public String dng;
    public String profileImageUrl;
    public String dae;
    public String kong;
    public String maxcount;

    public Group(){}

    /**
     * Parameters follow the field declaration order; maxcount is kept as a String, so any reader
     * wanting a number must parse it.
     */
    public Group(String gr_cd, String gr_name,String hp, String tel, String addr, String dng, String profileImageUrl,
                 String dae, String kong, String maxcount){
        super();
        this.gr_cd = gr_cd;
        this.gr_name = gr_name;
        this.hp = hp;
        this.tel = tel;
        this.addr = addr;
        this.dng = dng;
        this.profileImageUrl = profileImageUrl;
        this.dae = dae;
        this.kong = kong;
        this.maxcount = maxcount;
    }

}
