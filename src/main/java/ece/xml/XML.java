/*
 * One parsed element: its name, its text and its ordered children, filled in by KXMLparser through
 * the package-private appendText and addChild. Lookups walk the subtree depth-first in document
 * order. find1stByName includes the element itself, while findByName covers only its descendants.
 */
package ece.xml;

import java.util.Vector;

/**
 * 一个XML元素：名称、文本和子元素
 */
public class XML {
	private String m_name;
	private String m_text = "";
	private Vector<XML> m_children = new Vector<XML>();

	public XML(String name) {
		m_name = name;
	}

	// 文本从不为null
	public String getText() {
		return m_text;
	}

	void appendText(String text) {
		// Successive TEXT events are concatenated, so text split around a child element ends up
		// joined in the parent, e.g. "a<b/>c" gives the parent "ac".
		m_text += text;
	}

	void addChild(XML child) {
		m_children.add(child);
	}

	// 深度优先，从自身开始，返回第一个同名元素
	public XML find1stByName(String name) {
		if (m_name.equals(name))
			return this;
		for (XML child : m_children) {
			XML found = child.find1stByName(name);
			if (found != null)
				return found;
		}
		return null;
	}

	// 第一个同名元素的文本（去掉首尾空白），没有该元素时为空串
	public String find1stText(String name) {
		XML node = find1stByName(name);
		return node == null ? "" : node.getText().trim();
	}

	// 所有同名的下级元素，按文档顺序
	public Vector findByName(String name) {
		Vector<XML> found = new Vector<XML>();
		for (XML child : m_children)
			child.collect(name, found);
		return found;
	}

	private void collect(String name, Vector<XML> found) {
		if (m_name.equals(name))
			found.add(this);
		for (XML child : m_children)
			child.collect(name, found);
	}
}
