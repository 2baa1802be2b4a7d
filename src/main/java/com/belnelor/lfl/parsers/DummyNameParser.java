/*
 * Ignores the response and always returns a successful result whose data is a one-element list
 * holding a fixed name.
 */
package com.belnelor.lfl.parsers;

import com.belnelor.httputils.BaseParser;
import com.belnelor.httputils.TaskResult;

import java.util.ArrayList;

public class DummyNameParser implements BaseParser{

	@Override
	public TaskResult parse(String response) {
		TaskResult<ArrayList<String>> result = new TaskResult<ArrayList<String>>();
		ArrayList<String>data = new ArrayList<String>();
		result.success(true);
		data.add("Alex Sample");
		result.setData(data);
		return result;
	}

}
