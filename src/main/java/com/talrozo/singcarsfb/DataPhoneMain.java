/*
 * Plain value holder for a phone entry with group, member, car, part, date and drive fields.
 * Compared with DataPhone, it adds part_cd and driveid and has no memberid, etc2 or etc3. Each
 * field has a getter and setter, and there is an empty and a full constructor.
 */
package com.talrozo.singcarsfb;

public class DataPhoneMain {
	private String gr_cd;
	private String phone_number;
	private String gr_name;
	private String member_name;
	private String etc;
	private String carnum;
	private String carname;
	private String part_cd;
	private String part_nm;
	/**
	 * sno is the only primitive field; the empty constructor leaves it 0.
	 */
	private int sno;
	private String in_dt;
	private String out_dt;
	private String driveid;


	/**
	 * Argument order is gr_cd, phone_number, gr_name, member_name, etc, carnum, carname, part_cd,
	 * part_nm, sno, in_dt, out_dt, driveid. That is twelve Strings and an int in tenth place, so a
	 * swapped String argument still compiles.
	 */
	public DataPhoneMain( String gr_cd, String phone_number, String gr_name, String member_name, String etc,String carnum,
						  String carname,String part_cd,String part_nm,int sno,String in_dt,String out_dt,String driveid) {

		this.gr_cd = gr_cd;
		this.phone_number = phone_number;
		this.gr_name = gr_name;
		this.member_name = member_name;
		this.etc = etc;
		this.carnum = carnum;
		this.carname = carname;
		this.part_cd = part_cd;
		this.part_nm = part_nm;
		this.sno = sno;
		this.in_dt = in_dt;
		this.out_dt = out_dt;
		this.driveid = driveid;

	}

	public String getPart_cd() {
		return part_cd;
	}

	public void setPart_cd(String part_cd) {
		this.part_cd = part_cd;
	}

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

	/**
	 * Leaves every String null and sno 0.
	 */
	public DataPhoneMain() {}


	/**
	 * The accessor pair for driveid is named getdriveid and setdriveid, in lower case unlike the
	 * other accessors, so callers must use these exact names.
	 */
	public String getdriveid() {
		return driveid;
	}


	public void setdriveid(String driveid) {
		this.driveid = driveid;
	}


	public int getSno() {
		return sno;
	}


	public void setSno(int sno) {
		this.sno = sno;
	}


	public String getPart_nm() {
		return part_nm;
	}


	public void setPart_nm(String part_nm) {
		this.part_nm = part_nm;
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
