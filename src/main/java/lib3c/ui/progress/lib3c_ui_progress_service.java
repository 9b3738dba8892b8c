package lib3c.ui.progress;

/**
 * Progress service of the tasks started from the UI; lib3c_ui_progress binds to it.
 */
public class lib3c_ui_progress_service extends lib3c_progress_service {
	@Override
	public Class<?> getServiceClass() {
		return lib3c_ui_progress_service.class;
	}

	@Override
	public boolean getUiType() {
		return true;
	}
}
