/*
 * A selectable list entry that pairs display text with a value. The constructor sets all three
 * fields, and the public fields or the setters can change them afterwards.
 */
package tw.com.lorredor.ipolice.app.widget.module;

public class District {
	public boolean selected;
	public String text;
	public String value;

	
	public District(boolean aSelected, String aText, String aValue) {
		selected = aSelected;
		text     = aText;
		value    = aValue;
	}
	public String getText() {
		return text;
	}
	public String getValue() {
		return value;
	}
	public boolean isSelected() {
		return selected;
	}
	
	
	public void setSelected(boolean aSelected) {
		selected = aSelected;
	}
	public void setText(String aText) {
		text = aText;
	}
	public void setValue(String aValue) {
		value = aValue;
	}
	
	
	
}
