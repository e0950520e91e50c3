/*
 * Result wrapper whose data holds a single state list.
 */
package com.midavex.solutions.data;

public class ResultGetState extends ResultBase {
	public static class BaseState {
		public FSList.FSDataList lstState;
	}

	public BaseState data;
}
