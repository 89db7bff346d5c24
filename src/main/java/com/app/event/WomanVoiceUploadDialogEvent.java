package com.app.event;

/**
 * 关闭女用户语音上传对话框事件
 */
public class WomanVoiceUploadDialogEvent {
}
