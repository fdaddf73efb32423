/*
 * Base for fragments that builds the view in each onCreateView. It runs loadViewLayout, the
 * loading-dialog setup, findAllViewById, initData, setListener and processLogic in that order,
 * then returns contentView.
 */
package com.dorvoria.activity;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvoria.utils.dialog.DialogHelper;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	/** LayoutInflater */
	protected LayoutInflater inflater;
	/** contentView */
	protected View contentView;
	/** Dialog */
	protected Dialog loadingDialog;
	/** String */
	protected String toastStr;
	/** Context */
	protected static Context context;

	/** 加载布局 */
	protected abstract void loadViewLayout();

	/** 寻找控件 */
	protected abstract void findAllViewById();

	/** 初始化数据 */
	protected abstract void initData();

	/** 设置监听器 */
	protected abstract void setListener();

	/** 处理业务流程 */
	protected abstract void processLogic();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// context is static, so every fragment of this type shares it, and it holds the host
		// activity of whichever fragment created its view last.
		context = getActivity();
		this.inflater = inflater;
		init();
		// loadViewLayout must assign contentView, or null is returned and the fragment shows no
		// view.
		return contentView;
	}

	/**
	 * 子类重写后，必须给toastStr赋值
	 */
	private void init() {
		// 子类重写后，必须给toastStr赋值
		loadViewLayout();
		// Runs after loadViewLayout, so a toastStr assigned there reaches the loading dialog.
		// Exceptions in this chain are not caught and propagate out of onCreateView.
		loadTopBar();
		findAllViewById();
		initData();
		setListener();
		processLogic();
	}

	private void loadTopBar() {
		loadingDialog = DialogHelper.getLoadingDialog(context, toastStr);
	}
}
