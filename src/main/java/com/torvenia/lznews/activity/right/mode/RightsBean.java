/*
 * Result holder with a total count and a list of unit beans in public fields.
 */
package com.torvenia.lznews.activity.right.mode;

import com.torvenia.lznews.model.BaseBean;

import java.util.ArrayList;

public class RightsBean extends BaseBean
{
	private static final long serialVersionUID = 1L;

	public int all_count;

	public ArrayList<RightsUnitBean> all_list; 
	
}
