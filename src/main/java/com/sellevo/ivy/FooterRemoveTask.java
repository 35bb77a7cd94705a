package com.sellevo.ivy;

final class FooterRemoveTask implements Runnable {
	final ActivityFooterRemover parent;

	FooterRemoveTask(ActivityFooterRemover owner) {
		parent = owner;
	}

	@Override
	public final void run() {
		// Acts only while a footer is attached. The view passed is the adapter's view at the last
		// position, the footer, whether or not it is on screen.
		if (parent.activity.ipList.getFooterViewsCount() > 0) {
			parent.activity.ipList.removeFooterView(parent.activity.ipList.getAdapter().getView(parent.activity.ipList.getCount() - 1, null, parent.activity.ipList));
		}
	}
}
