package lib3c.service.watcher.data.conditions;

/**
 * A condition whose raw data is a plain string; an empty string stands for no data.
 */
public abstract class lib3c_condition_string extends lib3c_condition
{
	public String data;

	@Override
	public void fromData(String data) {
		this.data = (data == null || data.length() == 0) ? null : data;
	}

	@Override
	public String toData() {
		return data != null ? data : "";
	}
}
