/** Stand-in for the maker's shortcut tip dialog callback the shortcut API hands the dialog. */
package com.meituan.msi.api.shortcut;

public class ReplyActionListener implements CommentActionListener.Callback {
}
