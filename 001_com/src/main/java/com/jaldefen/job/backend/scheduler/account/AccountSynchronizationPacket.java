package com.jaldefen.job.backend.scheduler.account;

import com.jaldefen.job.performance.Packet;

import java.util.List;
import java.util.Set;

/**
 * A page of accounts of one account configuration, with the placeholders to resolve for them and
 * the keep-align flag (1 or 0).
 */
public class AccountSynchronizationPacket extends Packet {

	private static final long serialVersionUID = 5120379645207368721L;

	private Set<String> placeholders;

	private long keepAlign;

	/**
	 * The accounts become the packet's elements. The placeholder set is kept as given. keepAlign
	 * is 1 or 0.
	 */
	public AccountSynchronizationPacket(List accounts, Set<String> placeholders, long keepAlign) {
		super(accounts);
		this.placeholders = placeholders;
		this.keepAlign = keepAlign;
	}

	public Set<String> getPlaceholders() {
		return placeholders;
	}

	public long getKeepAlign() {
		return keepAlign;
	}
}
