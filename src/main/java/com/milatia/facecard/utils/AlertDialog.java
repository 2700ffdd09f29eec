/*
 * Builds and shows a chainable custom dialog from one inflated layout. builder() must run first:
 * it inflates the view, binds every widget, creates the Dialog, hides all optional parts and
 * resets the shared selection state. The other setters each reveal one part and wire its listener,
 * and show() displays the result. Choices the user makes (the pass or no-pass radio, the spinner
 * item, the comment text and the two switches) are written into static fields of IData rather than
 * returned, so callers read them back from IData, usually inside a button listener. The bottom
 * buttons run the caller's listener first and then close the dialog.
 */
package com.milatia.facecard.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.milatia.facecard.R;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 自定义dialog
 */
public class AlertDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

	/**
	 * Supplies the layout inflater and the window service, and resolves color resource ids in
	 * setTitle and setMsg.
	 */
	private Context context;
	/**
	 * Created only in builder(), so show, dismiss, the button handlers and setOnKeyListener all
	 * need builder() to have run first.
	 */
	private Dialog dialog;
	
	private ImageView mDialog_close,mDialog_close1;
	private TextView mDialog_title, mDialog_context,dialog_beginTime,dialog_endTime;
	TextView copyList_text,reviewWorkerId;
	private Button mBtn_neg, mBtn_pos,mBtn_sing;
	/**
	 * Taken once in the constructor and used only to size the dialog background to a share of the
	 * screen width.
	 */
	private Display display;
	private LinearLayout lLayout_bg,visitors_dialog,approval_dialog,deliver_dialog;
	private Spinner pass_type;//审批下拉列表
	private View line_dialog;//分割线
	/**
	 * Holds the user's choices in static fields, so every AlertDialog instance in the process
	 * shares one copy and the last write wins. A new builder() or showApproval_dialog() call
	 * overwrites what an earlier dialog left behind.
	 */
	public static class IData{
		static boolean isVisitor;
		static boolean isGuest;
		/**
		 * The radio group writes 0 for pass and 1 for no pass, while the spinner writes its raw
		 * item position. Whichever widget changed last decides the value.
		 */
		static int reviewResult;
		static String comment;

		public static String getComment() {
			return comment;
		}

		public static void setComment(String comment) {
			IData.comment = comment;
		}

		public static int getReviewResult() {
			return reviewResult;
		}

		public static void setReviewResult(int reviewResult) {
			IData.reviewResult = reviewResult;
		}

		public static boolean isVisitor() {
			return isVisitor;
		}

		public static void setVisitor(boolean isVisitor) {
			IData.isVisitor = isVisitor;
		}

		public static boolean isGuest() {
			return isGuest;
		}

		public static void setGuest(boolean isGuest) {
			IData.isGuest = isGuest;
		}
	}

	/**
	 * 单选
	 */
	RadioGroup radioGroupId;
	RadioButton pass;
	RadioButton noPass;

	public IData mListener;
	private TimePickerView pvCustomTime;

	private boolean showProgressBar = false;
	private boolean showTitle = false;
	private boolean showMsg = false;
	private boolean showPosBtn = false;
	private boolean showNegBtn = false;
	private boolean showDialog_close = false;
	private boolean showSingBtn = false;
	private boolean showCalculate = false;
	private boolean showLine_dialog = false;
	private Switch isVisitor,isGuest;//是否接待、是否有访客
	EditText calculate_Principal,commentEd;//本金、审批意见
	TextView calculate_Month,calculate_Unit;//每月还款额 ,单位

	/**
	 * Reads the default display through the context's window service, so the context must be able
	 * to return a WindowManager.
	 */
	public AlertDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Starts every optional section, button and the close icon as GONE, so only the parts a caller
	 * switches on later are shown. It also resets IData to visitor on, guest off and review result
	 * 0. The setters that follow dereference the views bound here.
	 */
	public AlertDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(R.layout.mydialog,
				null);

		// 获取自定义Dialog布局中的控件
		lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		visitors_dialog = (LinearLayout) view.findViewById(R.id.visitors_dialog);//访客审批
		approval_dialog = (LinearLayout) view.findViewById(R.id.approval_dialog);//有下拉框
		deliver_dialog = (LinearLayout) view.findViewById(R.id.deliver_dialog);//有输入框
		
		mDialog_title = (TextView) view.findViewById(R.id.dialog_title);


		/**
		 * 单选
		 */
		radioGroupId=view.findViewById(R.id.radioGroupId);
		pass=view.findViewById(R.id.pass);
		noPass = view.findViewById(R.id.no_pass);

		/**
		 * 下拉列表
		 * */
		pass_type=view.findViewById(R.id.pass_type);
		commentEd=view.findViewById(R.id.comment);//审批意见
		copyList_text= view.findViewById(R.id.copyList_text);//抄送人
		reviewWorkerId= view.findViewById(R.id.reviewWorkerId);//审批人
		isVisitor= view.findViewById(R.id.isVisitor);//是否接待
		isGuest=view.findViewById(R.id.isGuest);//是否有访客
		// Both switches report to onCheckedChanged below, which copies their state into IData by
		// view id.
		isVisitor.setOnCheckedChangeListener(this);
		isGuest.setOnCheckedChangeListener(this);

		mDialog_title.setVisibility(View.GONE);
		visitors_dialog.setVisibility(View.GONE);
		approval_dialog.setVisibility(View.GONE);
		deliver_dialog.setVisibility(View.GONE);
		mDialog_close = (ImageView) view.findViewById(R.id.dialog_close);
		mDialog_close.setVisibility(View.GONE);
		mDialog_context = (TextView) view.findViewById(R.id.dialog_context);
		calculate_Principal = view.findViewById(R.id.calculate_Principal);
		calculate_Month = view.findViewById(R.id.calculate_Month);
		calculate_Unit = view.findViewById(R.id.calculate_Unit);
		mDialog_context.setVisibility(View.GONE);

		mBtn_neg = (Button) view.findViewById(R.id.btn_neg);
		mBtn_neg.setVisibility(View.GONE);
		mBtn_pos = (Button) view.findViewById(R.id.btn_pos);
		mBtn_pos.setVisibility(View.GONE);
		mBtn_sing = (Button) view.findViewById(R.id.btn_sing);
		mBtn_sing.setVisibility(View.GONE);
		line_dialog = view.findViewById(R.id.line_dialog);
		line_dialog.setVisibility(View.GONE);

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.dialog_style);
		dialog.setContentView(view);
		// 调整dialog背景大小
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
		//访客审批默认按钮
		isVisitor.setChecked(true);
		// Written explicitly so IData matches the default switch states whether or not setChecked
		// above fired the listener.
		IData.setGuest(false);
		IData.setVisitor(true);
		IData.setReviewResult(0);

		/**
		 * 默认选择一项审批结果
		 */
		radioGroupId.check(R.id.pass);//默认选中  通过
		radioGroupId.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //获取选中的RadioButton
                switch (checkedId) {
                    case R.id.no_pass://选中不通过
                        IData.reviewResult = 1;
                        Log.i("sex","当前用户选择 不通过");
                        break;
                    case R.id.pass://默认选中 通过
						IData.reviewResult = 0;
                        Log.i("sex","当前用户选择 通过");
                        break;
                }
            }
        });

		/**选择审批结果*/
		pass_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				LogUtils.i("pass_type你选择的是" + position+"---id===");//置状态
				// Stores the zero-based spinner index as the review result, replacing any value
				// the radio group wrote.
				IData.reviewResult = position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		commentEd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, so IData.comment always holds the whole current text of
				// the field.
				IData.comment = s.toString();
			}
		});

		mDialog_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return this;
	}

	/**
	 * An empty title shows a placeholder and keeps the layout's text color. Otherwise a color of 0
	 * means black, and any other value is treated as a color resource id.
	 */
	public AlertDialog setTitle(String title, int color) {
		mDialog_title.setVisibility(View.VISIBLE);
		showTitle = true;
		if ("".equals(title)) {mDialog_title.setText("标题");
		} else {mDialog_title.setText(title);
			mDialog_title.setTextColor( color==0?Color.BLACK:ContextCompat.getColor(context, color));
		}
		return this;
	}

	/**
	 * Both msg and isCenterWt are dereferenced, by trim() and by the string switch, so neither may
	 * be null. A message of at most 9 characters after trimming is enlarged to 20sp: "  OK  "
	 * trims to 2 characters and is enlarged. Only the value "center" changes the gravity; any
	 * other string keeps the layout's gravity.
	 */
	public AlertDialog setMsg(String msg, int color, String isCenterWt) {
		showMsg = true;
		mDialog_context.setVisibility(View.VISIBLE);
		if (msg.trim().length() <= 9) {
			mDialog_context.setTextSize(20);
		}
		if ("".equals(msg)) {
			mDialog_context.setText("内容");
		} else {
			mDialog_context.setText(msg);
			mDialog_context.setTextColor(color==0?Color.BLACK:ContextCompat.getColor(context, color));
		}
		switch (isCenterWt) {
		case "center":
			if (isCenterWt.equals("center")) {
				mDialog_context.setGravity(Gravity.CENTER);
			}
			break;
		}
		return this;
	}
	
	public AlertDialog showDialog_close() {showDialog_close = true;
		mDialog_close.setVisibility(View.VISIBLE);
		return this;
	}
	public AlertDialog showVisitors_dialog() {//访客审批
		visitors_dialog.setVisibility(View.VISIBLE);
		return this;
	}
	/**
	 * Clears the shared result and comment first, so values left by an earlier dialog are not
	 * reported for this one.
	 */
	public AlertDialog showApproval_dialog() {//超期审批 有下拉框
		IData.setReviewResult(0);
		IData.setComment("");
		approval_dialog.setVisibility(View.VISIBLE);
		return this;
	}
	public AlertDialog showDeliver_dialog() {//超期提交审批 有输入框
		deliver_dialog.setVisibility(View.VISIBLE);
		return this;
	}
	/**
	 * The caller's listener receives the tapped view. Unlike the bottom buttons, this one does not
	 * dismiss the dialog.
	 */
	public AlertDialog setCopyButton(final View.OnClickListener listener) {
		copyList_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
			}
		});
		return this;
	}

	/**
	 * Only changes the label. The click behavior comes from setCopyButton.
	 */
	public void setCopyText(String copyListString) {
		copyList_text.setText(copyListString);
	}
	/**
	 * Works like setCopyButton but on the reviewer field, and it also leaves the dialog open.
	 */
	public AlertDialog setWorkerButton(final View.OnClickListener listener) {
		reviewWorkerId.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
			}
		});
		return this;
	}

	public void setWorkerText(String copyListString) {
		reviewWorkerId.setText(copyListString);
	}
	public AlertDialog showLine_dialog() {
		showLine_dialog = true;
		return this;
	}
	/**
	 * Empty text falls back to the default label. The listener must be non-null, and it runs
	 * before the dialog closes, so it can still read IData and the dialog's widgets.
	 */
	public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		showPosBtn = true;
		mBtn_pos.setVisibility(View.VISIBLE);
		if ("".equals(text)) {mBtn_pos.setText("确定");
		} else {mBtn_pos.setText(text);}
		mBtn_pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);dialog.dismiss();
			}
		});
		return this;
	}

	/**
	 * Same pattern as setPositiveButton: default label on empty text, listener first, then
	 * dismiss.
	 */
	public AlertDialog setNegativeButton(String text,
			final View.OnClickListener listener) {
		showNegBtn = true;
		mBtn_neg.setVisibility(View.VISIBLE);
		if ("".equals(text)) {mBtn_neg.setText("取消");
		} else {mBtn_neg.setText(text);}
		mBtn_neg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);dialog.dismiss();
			}
		});
		return this;
	}

	public AlertDialog setCalculate(final int month, final String unit, final Float annualized_rate) {
		calculate_Unit.setText(unit);
		calculate_Principal.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.d("", "afterTextChanged: "+s.toString());
				Log.d("", "afterTextChanged: "+s.toString().isEmpty());
				String text = s.toString();
				Log.d("", "afterTextChanged: s="+text);
				Log.d("", "afterTextChanged: s.isEmpty()="+text.isEmpty());
				Log.d("", "afterTextChanged: s.isEmpty()="+text.equals(""));
				Log.d("", "afterTextChanged: 单位 "+unit);
				int days=1;
				switch (unit){
					case "月":days=30;break;
					case "日":days=1;break;
				}
				Log.d("", "afterTextChanged: s="+month);
				Log.d("", "afterTextChanged: s="+days);
				Log.d("", "afterTextChanged: s="+annualized_rate);
			}
		});
		// The month count is shown as a plain decimal string, and the whole parent row of
		// calculate_Month is made visible, not only the text view.
		calculate_Month.setText(String.valueOf(month));
		((View) calculate_Month.getParent()).setVisibility(View.VISIBLE);
		showCalculate = true;
		return this;
	}
	public AlertDialog setProgressBar() {
		showProgressBar = true;
		return this;
	}
	/**
	 * A single centred-style action with its own default label. Like the other bottom buttons, it
	 * calls the listener and then dismisses.
	 */
	public AlertDialog setSingButton(String text,final View.OnClickListener listener) {
		showSingBtn = true;
		mBtn_sing.setVisibility(View.VISIBLE);
		if ("".equals(text)) {
			mBtn_sing.setText("知道了");
		} else {
			mBtn_sing.setText(text);
		}
		mBtn_sing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);dialog.dismiss();
			}
		});
		return this;
	}
	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * Consumes the first back-key event (repeat count 0) so the back key does not close the
	 * dialog. Repeats of a held back key and all other keys return false and are handled normally.
	 */
	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			/*
			 * 拦截返回键
			 */
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				return true;
			}
			return false;
		}
	};
	/**
	 * The back-key blocking applies only after this call, and only to the dialog created by
	 * builder().
	 */
	public AlertDialog setOnKeyListener() {
		dialog.setOnKeyListener(keylistener);
		return this;
	}

	public AlertDialog setCancelable(boolean cancel) {
		return this;
	}

	@Override
	public void onClick(View view) {
		int i = view.getId();
	}

	/**
	 * Copies each switch's checked state into IData, chosen by view id. Clicks on any other
	 * compound button fall through without effect.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int i = buttonView.getId();
		switch (i){
			case R.id.isVisitor:
				LogUtils.i("isVisitor==",isVisitor.isChecked());
				IData.setVisitor(isVisitor.isChecked());
				break;
			case R.id.isGuest:
				LogUtils.i("isVisitor==",isGuest.isChecked());
				IData.setGuest(isGuest.isChecked());
				break;
		}
	}

	/**
	 * Keeps the date down to the hour. A selection at 15:40, for example, is shown with hour 15,
	 * and the minutes and seconds are dropped.
	 */
	private String getTime(final Date date) {
		//可根据需要自行截取数据显示
		Log.d("getTime()1111111111111", "choice date millis:111111111 " + date.getTime());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH");
		Log.d("1111111111111",  format.format(date));
		return format.format(date);
	}

	/**
	 * Builds a time picker that starts at the current time and is limited to a fixed range. The
	 * chosen value is written into the given TextView through getTime. The picker only returns a
	 * value through its own finish button.
	 */
	private void initCustomTimePicker(final TextView dialog_beginTime) {

		/**
		 * 系统Calendar的月份是从0-11的,所以调用Calendar的set方法来设置时间时,月份的范围也要是从0-11
		 * setRangDate方法控制起始终止时间
		 */
		Calendar selectedDate = Calendar.getInstance();//系统当前时间
		Calendar startDate = Calendar.getInstance();
		// Calendar months are zero-based, so the month argument 1 here means the second month of
		// the year, and the 2 in endDate means the third.
		startDate.set(2019, 1, 23);
		Calendar endDate = Calendar.getInstance();
		endDate.set(2050, 2, 28);

		//时间选择器 ，自定义布局
		pvCustomTime = new TimePickerBuilder(context, new OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {//选中事件回调
				dialog_beginTime.setText(getTime(date));
			}
		})
				.setDate(selectedDate)
				.setRangDate(startDate,endDate)
				.setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

					@Override
					public void customLayout(View v) {
						final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
						ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
						//点击确认
						tvSubmit.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// returnData passes the current wheel values to the
								// OnTimeSelectListener above, which updates the TextView, and
								// dismiss then closes the picker.
								pvCustomTime.returnData();
								pvCustomTime.dismiss();
							}
						});
						//点击取消
						ivCancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								pvCustomTime.dismiss();
							}
						});
					}
				})
				.setContentTextSize(18)
				.setType(new boolean[]{true, true, true, true, false, false})
				.setLabel("年", "月", "日", "时", "", "")
				.setLineSpacingMultiplier(1.2f)
				.setTextXOffset(0, 0, 0, 40, 0, -40)
				.isCenterLabel(false)
				.setDividerColor(0xFF24AD9D)
				.build();
	}
}
