/*
 * One play type with its id, name and skill name, kept as plain text fields with getters and
 * setters.
 */
package com.garderio.pcat.model;

public class PlayType {

	private String id;
	private String name;
	private String skillName;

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

	public String getSkillName() {
		return skillName;
	}

	public void setSkillName(String skillName) {
		this.skillName = skillName;
	}
}
