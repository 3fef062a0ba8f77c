/*
 * Mutable width and height pair with a copy constructor and field-by-field equality.
 */
package caldanex.qiuscut.basestruct;

public class Size {
	public int height = 0;
	public int width = 0;

	public Size() {
	}

	public Size(int width, int height) {
		this.height = height;
		this.width = width;
	}

	public Size(Size size) {
		this.height = size.height;
		this.width = size.width;
	}

	/**
	 * Overloads rather than overrides equals(Object), so collections never call it.
	 */
	public boolean equals(Size size) {
		return this.height == size.height && this.width == size.width;
	}
}
