/*
 * Keeps one selected index shared by all callers through a lazily created singleton; -1 marks the
 * state before any setSelectedIndex call.
 */
package com.prisavan;

public class SelectionHolder {
    public static SelectionHolder instance;

    public int selectedIndex; // 用于保存选中项的索引

    // 构造函数
    private SelectionHolder() {
        selectedIndex = -1; // 默认值
    }

    // 获取单例实例
    public static SelectionHolder getInstance() {
        // The instance is created on the first call, without locking.
        if (instance == null) {
            instance = new SelectionHolder();
        }
        return instance;
    }

    // 获取选中项的索引
    public int getSelectedIndex() {
        return selectedIndex;
    }

    // 设置选中项的索引
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }
}
