/*
 * System message list for target id "6", with its conversation built by
 * EditorChoiceFragment.system.
 */
package unnamed;

/**
 * 关注动态: the messages of the system account of followed updates ("6").
 */
public class FollowDynamicFragment extends SystemMessageFragment {

	public FollowDynamicFragment() {
		super(EditorChoiceFragment.system("6"));
	}
}
