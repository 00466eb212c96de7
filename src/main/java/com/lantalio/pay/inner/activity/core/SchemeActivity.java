/*
 * Dispatches the incoming intent's data URI to a handler chosen by its scheme, compared without
 * regard to case, and runs the handler's go on the parsed URI. The activity finishes when no
 * handler matches or when the handler reports that it should. Results coming back from activities
 * it started are relayed to its own caller before it closes.
 */
package com.lantalio.pay.inner.activity.core;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lantalio.pay.inner.schema.HttpScheme;
import com.lantalio.pay.inner.schema.QunaraphoneScheme;
import com.lantalio.pay.inner.schema.Scheme;
import com.lantalio.pay.outer.constants.Constants;
import com.lantalio.tools.log.QLog;

/**
 * Activity-Scheme分发
 */
public class SchemeActivity extends BasePayActivity
{
	@Override
	protected void initViewById()
	{

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String appUri = intent.getDataString();

		// With no data string nothing is dispatched and the activity stays open with no content
		// set.
		if (!TextUtils.isEmpty(appUri))
		{
			Uri uri = Uri.parse(appUri);
			String scheme = uri.getScheme();

			Scheme checkScheme = null;
			// getScheme returns null for a URI without a scheme, so the constant is compared
			// against it.
			if (Constants.SCHEME_HTTP().equalsIgnoreCase(scheme))
			{
				checkScheme = new HttpScheme(this);
			}
			else if (Constants.SCHEME_QUNARAPHONE().equalsIgnoreCase(scheme))
			{
				checkScheme = new QunaraphoneScheme(this);
			}

			if (checkScheme != null)
			{
				// 处理Scheme
				checkScheme.go(uri);

				// 需finish掉此Activity吗?
				if (checkScheme.isFinshContext())
				{
					finish();
				}
			}
			else
			{
				finish();
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		QLog.d("result", "onActivityResult "+requestCode+" : "+resultCode);
		// The request code is only logged; whatever result and data arrive are passed through
		// unchanged.
		setResult(resultCode, data);
		finish();
	}
}
