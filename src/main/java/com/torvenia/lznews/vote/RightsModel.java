/*
 * Serializable data holder for one entry of the rights team page, holding an id, a photo and a
 * subject, with a fixed serialVersionUID.
 */
package com.torvenia.lznews.vote;

import java.io.Serializable;

/**
 * A team member or platform of the rights team page.
 */
public class RightsModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String photo;
	private String subject;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
