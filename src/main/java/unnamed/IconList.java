/*
 * The icons the views draw, by index; each is a blank placeholder image.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class IconList {

	private final Image[] icons;

	public IconList(int count) {
		icons = new Image[count];
		for (int i = 0; i < count; i++)
			icons[i] = Image.createImage(16, 16);
	}

	public Image icon(int index) {
		return icons[index];
	}

	public int size() {
		return icons.length;
	}

}
