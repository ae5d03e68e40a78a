package com.selvetor.photo;

/** One album picture: its file path and whether it is selected. */
public class GarrivoPhotoEntity {
	private String imagePath;
	private boolean selected;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
