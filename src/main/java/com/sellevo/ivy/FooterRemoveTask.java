package com.sellevo.ivy;

final class FooterRemoveTask implements Runnable {
	final ActivityFooterRemover parent;

	FooterRemoveTask(ActivityFooterRemover owner) {
		parent = owner;
	}

	@Override
	public final void run() {
		// Acts only while a footer is attached. The view passed is the child at the last adapter
		// position.
		if (parent.activity.ipList.getFooterViewsCount() > 0) {
			parent.activity.ipList.removeFooterView(parent.activity.ipList.getChildAt(parent.activity.ipList.getCount() - 1));
		}
	}
}
