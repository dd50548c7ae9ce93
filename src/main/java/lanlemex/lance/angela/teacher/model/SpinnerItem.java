/*
 * Pairs a shown label with a stored value; toString returns the label, which is what an
 * ArrayAdapter displays.
 */
package lanlemex.lance.angela.teacher.model;

/**
 * 下拉框的一项：显示text，取值value
 */
public class SpinnerItem {
	private final String text;
	private final String value;

	public SpinnerItem(String text, String value) {
		this.text = text;
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return text;
	}
}
