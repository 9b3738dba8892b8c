/*
 * Helpers for an abstract accessibility service that locate nodes in a window tree, either by
 * visible text translated through the Settings app's string resources, or by a view id suffix
 * searched depth first.
 */
package lib3c.services;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.RequiresApi;

import java.util.List;

public abstract class accessibility_service extends AccessibilityService
{	
	public void addNodeIfAbsent(List<AccessibilityNodeInfo> list, AccessibilityNodeInfo node) {
		if (node != null && !list.contains(node))
			list.add(node);
	}
	
	public AccessibilityNodeInfo findNodeByText(Context ctx, AccessibilityNodeInfo root, String name) {
		// If name is a string resource in com.android.settings, the search uses its localized
		// text; otherwise name itself is searched, and any failure, such as the package being
		// unavailable, is logged and gives null.
		String text = name;
		try {
			// This looks up the textual value in the Settings app resources
			Context otherAppCtx = ctx.createPackageContext("com.android.settings", Context.CONTEXT_IGNORE_SECURITY);
			Resources res = otherAppCtx.getResources();
			int id = res.getIdentifier(name, "string", "com.android.settings");
			if (id != 0) {
				text = res.getString(id);
			}

			if (text.length() != 0 && root != null) {
				List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByText(text);
				if (nodes != null) {
					AccessibilityNodeInfo firstPartialMatch = null;
					// Only a node whose text equals the search text, ignoring case, is kept, and a
					// later exact match replaces an earlier one; other nodes are recycled, while
					// the kept node is returned unrecycled for the caller.
					for (AccessibilityNodeInfo node : nodes) {
						CharSequence nodeText = node.getText();

						if (!TextUtils.isEmpty(nodeText)) {
							// Keep a node whose text matches exactly, ignoring case.
							if (nodeText.toString().equalsIgnoreCase(text)) {
								Log.e("3c.services", "Accessibility: Found node for " + name + " / " + text + " (false)");
								firstPartialMatch = node;
								continue; // prefer full match
							}
							nodeText.toString().startsWith(text);
						}

						node.recycle();
					}

					if (firstPartialMatch != null) {
						return firstPartialMatch;
					}
				}
			}
		} 
		catch (Exception e) {
			Log.e("3c.services", "Accessibility: Cannot get node for " + name + " / " + text, e);
		}
		Log.i("3c.services", "Accessibility: Did not find node for " + name + " / " + text + " / " + root);
		return null;
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
	public AccessibilityNodeInfo findNodeByIdSuffix(AccessibilityNodeInfo root, String suffix) {
		// Walks children in order and descends into each before moving on, returning the first
		// node whose resource id ends with suffix, or null.
		int nodeCount = root.getChildCount();
		for (int i = 0; i < nodeCount; i++) {
			AccessibilityNodeInfo node = root.getChild(i);
			if (node == null)
				continue;

			// getViewIdResourceName needs API 18, hence the RequiresApi annotation.
			String nodeId = node.getViewIdResourceName();
			if (nodeId != null && nodeId.endsWith(suffix)) {
				return node;
			}

			if (node.getChildCount() != 0) {
				// continue with the depth
				AccessibilityNodeInfo tmp = findNodeByIdSuffix(node, suffix);
				if (tmp != null)
					return tmp;
			}
		}
		return null;
	}
	  
	@Override
	public void onInterrupt() {
		Log.v("3c.services", "Got accessibility service interrupt");
	}
}
