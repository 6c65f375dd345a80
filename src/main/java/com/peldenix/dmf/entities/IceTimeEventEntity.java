package com.peldenix.dmf.entities;

import android.graphics.PointF;

/**
 * One event on the ice map: type (IceTimeBuilder.TYPE_*), team, period and rink point.
 */
public class IceTimeEventEntity {

	public IceTimeEventEntity() {
	}

	/**
	 * Copies the event, with a point of its own.
	 */
	public IceTimeEventEntity(IceTimeEventEntity other) {
		this.type = other.type;
		this.team = other.team;
		this.period = other.period;
		// This builds a new PointF, so moving the copy's point leaves the original in place.
		// other.point must be non-null.
		this.point = new PointF(other.point.x, other.point.y);
	}

	private int type;
	private int team;
	private int period;
	/**
	 * point starts at (0, 0). setPoint stores the given object itself, so later changes to that
	 * PointF show here.
	 */
	private PointF point = new PointF();

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getTeam() {
		return team;
	}

	public void setTeam(int team) {
		this.team = team;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public PointF getPoint() {
		return point;
	}

	public void setPoint(PointF point) {
		this.point = point;
	}
}
