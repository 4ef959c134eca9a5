package com.dh.voice;

import com.dh.plugin.base.voice.DHBaseVoice;

/**
 * 云游语音基础
 *
 */
public abstract class BaseVoicePlugin extends DHBaseVoice {

}
