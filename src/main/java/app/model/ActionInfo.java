/*
 * Read-only view of an action: its trigger, key, condition and JSON payload, plus expressions for
 * the URL, message, enabled flag, delay and image.
 */
package app.model;

import android.net.Uri;

import org.json.JSONObject;

import expression.Expression;

public interface ActionInfo {

   Trigger getTrigger();

   String getKey();

   Condition getCondition();

   Expression<Uri> getUrl();

   Expression<String> getMessage();

   Expression<Boolean> isEnabled();

   Expression<Long> getDelay();

   Expression<Uri> getImageUri();

   JSONObject getPayload();
}
