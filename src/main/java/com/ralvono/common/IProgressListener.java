package com.ralvono.common;

/**
 * Told how many steps a long task has, then of each step.
 */
public interface IProgressListener
{
	void setCount(int length);
	void step();
}
