package com.norterix.email.backend.common.enums;

public enum NotificationType {

	EMAIL,
	SMS;
}
