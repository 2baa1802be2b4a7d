/*
 * Answers every response with null rather than a TaskResult, reading nothing.
 */
package com.belnelor.lfl.parsers;

import com.belnelor.httputils.BaseParser;
import com.belnelor.httputils.TaskResult;

public class TeamSchedulesParser implements BaseParser {

	@Override
	public TaskResult parse(String response) {
		return null;
	}

}
