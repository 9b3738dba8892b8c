/*
 * An empty abstract base, typed by an ApiResult subtype, with no members.
 */
package app.ui;

public abstract class PendingResultBase<R extends ApiResult>
{
}
