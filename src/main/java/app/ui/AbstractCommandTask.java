package app.ui;

/** Action listener whose command takes a flag and optional parameters.
 */
public abstract class AbstractCommandTask extends AbstractActionListener {
    /** Execute the command
     *
     * @param checkOnly flag passed to the command
     * @param params optional parameters for the command
     */
    public abstract void execute(boolean checkOnly, Object[] params);
}
