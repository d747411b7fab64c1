/*
 * Plain value holder for one member's phone entry in a group, with car, part and in and out date
 * fields. It has thirteen Strings and one int, each with a getter and setter, plus an empty and a
 * full constructor.
 */
package com.talrozo.singcarsfb;

public class DataPhone {
	private String memberid;
	private String gr_cd;
	private String phone_number;
	private String gr_name;
	private String member_name;
	private String etc;
	private String etc2;
	private String etc3;
	private String carnum;
	private String carname;
	private String part_nm;
	private String in_dt;
	private String out_dt;
	/**
	 * sno is the only primitive field; the empty constructor leaves it 0 and every String null.
	 */
	private int sno;



	public String getEtc3() {
		return etc3;
	}

	public void setEtc3(String etc3) {
		this.etc3 = etc3;
	}

	public DataPhone() {}

	/**
	 * Argument order is memberid, gr_cd, phone_number, gr_name, member_name, etc, etc2, etc3,
	 * carnum, carname, part_nm, in_dt, out_dt, then sno. The thirteen Strings can be swapped
	 * without a compile error, so call sites must keep this order.
	 */
	public  DataPhone(String memberid,String gr_cd, String phone_number, String gr_name, String member_name, String etc,String etc2,String etc3,String carnum,
					  String carname,String part_nm,String in_dt,String out_dt,int sno) {
		
		this.memberid = memberid;
		this.gr_cd = gr_cd;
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
	 
	
	public String getEtc2() {
		return etc2;
	}


	public void setEtc2(String etc2) {
		this.etc2 = etc2;
	}


	public String getMemberid() {
		return memberid;
	}


	public void setMemberid(String memberid) {
		this.memberid = memberid;
	}


	/**
	 * in_dt and out_dt are stored as text; no date format is parsed or checked here.
	 */
	public String getIn_dt() {
		return in_dt;
	}


	public void setIn_dt(String in_dt) {
		this.in_dt = in_dt;
	}


	public String getOut_dt() {
		return out_dt;
	}


	public void setOut_dt(String out_dt) {
		this.out_dt = out_dt;
	}


	public int getSno() {
		return sno;
	}


	public void setSno(int sno) {
		this.sno = sno;
	}


	public String getCarnum() {
		return carnum;
	}


	public void setCarnum(String carnum) {
		this.carnum = carnum;
	}


	public String getCarname() {
		return carname;
	}


	public void setCarname(String carname) {
		this.carname = carname;
	}


	public String getPart_nm() {
		return part_nm;
	}


	public void setPart_nm(String part_nm) {
		this.part_nm = part_nm;
	}


	public String getGr_cd() {
		return gr_cd;
	}


	public void setGr_cd(String gr_cd) {
		this.gr_cd = gr_cd;
	}


	public String getPhone_number() {
		return phone_number;
	}


	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}


	public String getGr_name() {
		return gr_name;
	}


	public void setGr_name(String gr_name) {
		this.gr_name = gr_name;
	}


	public String getMember_name() {
		return member_name;
	}


	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}


	public String getEtc() {
		return etc;
	}


	public void setEtc(String etc) {
		this.etc = etc;
	}



}
