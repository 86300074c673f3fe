package com.norterix.email.backend.common.enums;

/**
 * Channel on which a notification is sent.
 */
public enum NotificationType {

	/**
	 * WebEmailDAO stores name() in EMAIL_QUEUE.CHANNEL, so renaming a constant changes the stored
	 * values.
	 */
	EMAIL,
	SMS;
}
