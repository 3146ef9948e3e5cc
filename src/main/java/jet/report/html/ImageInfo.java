/*
 * Builds image names from a base name and a counter. nextName returns the name plus the index and
 * advances the index only when autoIncrement is set, so "img" gives "img0" and then "img1".
 * fileName adds ".gif" for type 1, ".jpg" for type 2 and nothing otherwise.
 */
package jet.report.html;

class ImageInfo
{
	boolean	autoIncrement;
	int		index;
	int		type;
	String	name;

	ImageInfo(String name, boolean autoIncrement)
	{
		this.name = name;
		this.index = index;
		this.autoIncrement = autoIncrement;
	}

	String nextName()
	{
		if (autoIncrement)
		{
			return new StringBuffer().append(name).append(index++).toString();
		}
		else
		{
			return new StringBuffer().append(name).append(index).toString();
		}
	}

	String fileName()
	{
		return new StringBuffer().append(name).append(index)
			.append((type == 1) ? ".gif" : (type == 2) ? ".jpg" : "").toString();
	}

	String currentName()
	{
		return new StringBuffer().append(name).append(index).toString();
	}
}
