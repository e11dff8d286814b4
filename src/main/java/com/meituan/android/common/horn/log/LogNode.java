/*
 * Builds one log record as query-string-like text: the node id, then either the merged type list
 * or the single type, then the process name if set, then any parameters added through chained
 * addParam calls.
 */
package com.meituan.android.common.horn.log;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LogNode {

	public int nodeId;
	public String type;

	public boolean merge = false;

	/**
	 * Static, so one value is appended to every node's text.
	 */
	public static String processName;

	public List<String> types;
	public HashMap params;

    public LogNode(int nodeId)
	{
		this.nodeId = nodeId;
	}

	public final LogNode addParam(String name,Object value) {
		if(params==null) {
			params = new HashMap<>();
		}
		params.put(name,value);
		return this;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("node="+ nodeId+"&");

		// Example: nodeId 3, merge true, types [a, b], no process name and no params gives
		// node=3&merge=1&types=a,b; with merge false and type unset it gives
		// node=3&merge=0&type=null.
		if(merge) {
			builder.append("merge=1&");
			builder.append("types=");
			if(types==null) {
				builder.append("null");
			}
			else {
				boolean isFirst = true;
				for(String type:types)
				{
					if(isFirst) {
						isFirst = false;
						builder.append(type);
					}
					else {
						builder.append(","+type);
					}
				}
			}
		}
		else {
			builder.append("merge=0&");
			builder.append("type=" + type);
		}

		if(!TextUtils.isEmpty(processName))
		{
			builder.append("&process="+processName);
		}

		if (params != null && !params.isEmpty()) {
			// HashMap iteration order decides the order of these pairs, not the order of addParam
			// calls.
			for (Map.Entry<String, Object> entry : (Set<Map.Entry<String, Object>>) params.entrySet()) {
				builder.append("&" + entry.getKey() + "=" + entry.getValue());
			}
		}

		return builder.toString();
	}
}
