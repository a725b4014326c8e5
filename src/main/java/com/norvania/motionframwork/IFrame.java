package com.norvania.motionframwork;

/**
 * A frame of an animation: what a series draws at one moment. A frame between two others is made
 * with lerp.
 */
public interface IFrame {
  int size();
  void add(int start, int count);
  void remove(int start, int count);

  /**
   * Makes this frame the blend of two frames: fromFrame at time 0, toFrame at time 1.
   */
  void lerp(IFrame fromFrame, IFrame toFrame, float time);
}
