/*
 * Maps one row of the RecordsL1 table through Sugar ORM. Each @Column field becomes a column with
 * the name given in its annotation, and SugarRecord supplies the row id and the save, find and
 * delete calls. The class holds only data: its getters and setters read and write the fields
 * directly, with no checks. Nothing reaches the database until save is called on an instance.
 */
package com.tortetor.database;

import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;

@Table(name = "RecordsL1")
public class RecordsL1 extends SugarRecord {

	/**
	 * NOT NULL and UNIQUE on this column mean that no two rows in this table can share a recordId.
	 */
	@Column(name = "recordId", notNull = true, unique = true)
	@SuppressWarnings("unused")
	private int recordId;

	@Column(name = "username")
	@SuppressWarnings("unused")
	private String username;

	@Column(name = "status")
	@SuppressWarnings("unused")
	private String status;

	@Column(name = "category")
	@SuppressWarnings("unused")
	private String category;

	@Column(name = "qref")
	@SuppressWarnings("unused")
	private int qref;

	@Column(name = "question")
	@SuppressWarnings("unused")
	private String question;

	@Column(name = "answer")
	@SuppressWarnings("unused")
	private String answer;

	/**
	 * Kept as text rather than a boolean, so any string value is stored unchanged.
	 */
	@Column(name = "locked")
	@SuppressWarnings("unused")
	private String locked;

	/**
	 * Sugar ORM creates instances through this no-argument constructor when it reads rows back.
	 */
	public RecordsL1() {
	}

	/**
	 * Fills every column in memory only. The row is stored once save is called.
	 */
	public RecordsL1(int recordId, String username, String status, String category, int qref,
			String question, String answer, String locked) {
		this.recordId = recordId;
		this.username = username;
		this.status = status;
		this.category = category;
		this.qref = qref;
		this.question = question;
		this.answer = answer;
		this.locked = locked;

	}

	public int get_recordId() {
		return recordId;
	}

	public void set_recordId(int sharing_percentage) {
		this.recordId = sharing_percentage;
	}

	public String get_username() {
		return username;
	}

	public void set_username(String period) {
		this.username = period;
	}

	public String get_status() {
		return status;
	}

	public void set_status(String expense_interval) {
		this.status = expense_interval;
	}

	public String get_category() {
		return category;
	}

	public void set_category(String expense) {
		this.category = expense;
	}

	public int get_qref() {
		return qref;
	}

	public void set_qref(int qref) {
		this.qref = qref;
	}

	public String get_question() {
		return question;
	}

	public void set_question(String question) {
		this.question = question;
	}

	public String get_answer() {
		return answer;
	}

	public void set_answer(String answer) {
		this.answer = answer;
	}

	public String get_locked() {
		return locked;
	}

	public void set_locked(String locked) {
		this.locked = locked;
	}

	@Override
	public String toString() {

		// recordId is printed twice, with nothing between its first two labels, so recordId 7
		// gives "ID=7Period# 7: " followed by the remaining fields in column order, separated by
		// ": ".
		return "ID=" + recordId + "Period# " + get_recordId() + ": " + get_username() + ": "
				+ get_status() + ": " + get_category() + ": " + get_qref() + ": "
				+ get_question() + ": " + get_answer() + ": " + get_locked();

	}

}
