/*
 * Holds one picture address with only a getter, so the field is set by reflection.
 */
package com.torvenia.lznews.activity.right.mode;

import java.io.Serializable;

/**
 * An extra picture of a RightsChildBean.
 */
public class RightsExtraBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String logo;

	public String getLogo() {
		return logo;
	}
}
