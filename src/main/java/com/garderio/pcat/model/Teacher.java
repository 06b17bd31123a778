/*
 * Plain record of a teacher's profile, all fields strings, with a getter and setter for each
 * field. Fields are declared in several places, including gender and the birth and area ids placed
 * after accessors, which Java allows. toString covers most fields but leaves out mobile, gender
 * and memFlag.
 */
package com.garderio.pcat.model;

public class Teacher {
  private String id;
  private String name;
  private String present;//留字
  /**
   * Price kept as a string, so callers must parse it before comparing or summing.
   */
  private String seekPrice;
  private String seekProject;//设计专业
  private String signFlag;//签约标记
  private String skillName;//设计师等级名称
  private String levelId;//设计师等级id
  private String smallHead;//小头像
  private String head;
  /**
   * Coordinates stored as strings like the other models; callers must parse them before use.
   */
  private String xpoint;
  private String ypoint;
  
  /**
   * Mobile number, not included in toString.
   */
  private String mobile;

public String getGender() {
	return gender;
}
public void setGender(String gender) {
	this.gender = gender;
}

/**
 * Declared after its accessors; also left out of toString.
 */
private String gender;
  /**
   * Like gender and mobile, not printed by toString.
   */
  private String memFlag;
  
  
  public String getMemFlag() {
	return memFlag;
}
public void setMemFlag(String memFlag) {
	this.memFlag = memFlag;
}
public String getMobile() {
	return mobile;
}
public void setMobile(String mobile) {
	this.mobile = mobile;
}
public String getId() {
	return id;
}
public void setId(String id) {
	this.id = id;
}
public String getName() {
	return name;
}
public void setName(String name) {
	this.name = name;
}
public String getPresent() {
	return present;
}
public void setPresent(String present) {
	this.present = present;
}
public String getSeekPrice() {
	return seekPrice;
}
public void setSeekPrice(String seekPrice) {
	this.seekPrice = seekPrice;
}
public String getSeekProject() {
	return seekProject;
}
public void setSeekProject(String seekProject) {
	this.seekProject = seekProject;
}
public String getSignFlag() {
	return signFlag;
}
public void setSignFlag(String signFlag) {
	this.signFlag = signFlag;
}
public String getSkillName() {
	return skillName;
}
public void setSkillName(String skillName) {
	this.skillName = skillName;
}

public String getLevelId() {
	return levelId;
}
public void setLevelId(String levelId) {
	this.levelId = levelId;
}
public String getSmallHead() {
	return smallHead;
}
public void setSmallHead(String smallHead) {
	this.smallHead = smallHead;
}
public String getHead() {
	return head;
}
public void setHead(String head) {
	this.head = head;
}
public String getXpoint() {
	return xpoint;
}
public void setXpoint(String xpoint) {
	this.xpoint = xpoint;
}
public String getYpoint() {
	return ypoint;
}
public void setYpoint(String ypoint) {
	this.ypoint = ypoint;
}
public String getTeacherBorn() {
	return teacherBorn;
}
public void setTeacherBorn(String teacherBorn) {
	this.teacherBorn = teacherBorn;
}
public String getAreCityId() {
	return areCityId;
}
public void setAreCityId(String areCityId) {
	this.areCityId = areCityId;
}
public String getAreId() {
	return areId;
}
public void setAreId(String areId) {
	this.areId = areId;
}
public String getAreProvinceId() {
	return areProvinceId;
}
public void setAreProvinceId(String areProvinceId) {
	this.areProvinceId = areProvinceId;
}
/**
 * These four fields follow all the accessors but are printed by toString, unlike mobile, gender
 * and memFlag.
 */
private String teacherBorn;
  private String areCityId;
  private String areId;
  private String areProvinceId;
/**
 * Only present, skill and area fields beyond the basics appear here; memFlag, gender and mobile
 * must be read through their getters.
 */
@Override
public String toString() {
	return "Teacher [id=" + id + ", name=" + name + ", present=" + present
			+ ", seekPrice=" + seekPrice + ", seekProject=" + seekProject
			+ ", signFlag=" + signFlag + ", skillName=" + skillName
			+ ", levelId=" + levelId + ", smallHead=" + smallHead + ", head="
			+ head + ", xpoint=" + xpoint + ", ypoint=" + ypoint
			+ ", teacherBorn=" + teacherBorn + ", areCityId=" + areCityId
			+ ", areId=" + areId + ", areProvinceId=" + areProvinceId + "]";
}
  
  
}
