/*
 * Binds an activity's annotated fields and methods to its views by reflection; this stub offers
 * only inject(Activity), while xUtils' ViewUtils also has inject overloads for views and for a
 * handler object with a view.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.lidroid.xutils.view.annotation.event.OnLongClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stand-in for xUtils' view injection, which no registry serves: done by reflection over the
 * activity's own fields and methods.
 */
public class ViewUtils {
	/**
	 * Sets each @ViewInject field to the view with its id, and binds each @OnClick, @OnLongClick
	 * and @OnItemClick method to the views with its ids.
	 */
	public static void inject(final Activity activity) {
		try {
			for (Field field : activity.getClass().getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject != null) {
					field.setAccessible(true);
					field.set(activity, activity.findViewById(inject.value()));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		for (final Method method : activity.getClass().getDeclaredMethods()) {
			method.setAccessible(true);
			OnClick click = method.getAnnotation(OnClick.class);
			if (click != null) {
				for (int id : click.value()) {
					activity.findViewById(id).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							call(method, activity, v);
						}
					});
				}
			}
			OnLongClick longClick = method.getAnnotation(OnLongClick.class);
			if (longClick != null) {
				for (int id : longClick.value()) {
					activity.findViewById(id).setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							return (Boolean) call(method, activity, v);
						}
					});
				}
			}
			OnItemClick itemClick = method.getAnnotation(OnItemClick.class);
			if (itemClick != null) {
				for (int id : itemClick.value()) {
					((AdapterView<?>) activity.findViewById(id)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
							call(method, activity, parent, view, position, rowId);
						}
					});
				}
			}
		}
	}

	private static Object call(Method method, Object target, Object... args) {
		try {
			return method.invoke(target, args);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			throw new IllegalStateException(e.getCause());
		}
	}
}
