/*
 * An empty type with no fields, used as the generic type of the team list request.
 */
package com.belnelor.lfl.data;

public class TeamSchedule {
	
}
