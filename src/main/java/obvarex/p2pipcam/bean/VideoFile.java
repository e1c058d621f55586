/*
 * Holds one recorded file's name, path, creation date, the two halves of its name split at "!", a
 * size kept as text and an index. All fields are filled through setters, and no getters are shown.
 */
package obvarex.p2pipcam.bean;

import java.util.Date;

/**
 * A recorded .mp4 file found on the phone (name "prefix!suffix").
 */
public class VideoFile {
	private String name;
	private String path;
	private Date createDate;
	private String namePrefix;
	private String nameSuffix;
	private String size;
	private int index;

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public void setNamePrefix(String namePrefix) {
		this.namePrefix = namePrefix;
	}

	public void setNameSuffix(String nameSuffix) {
		this.nameSuffix = nameSuffix;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
