/*
 * A first-in first-out queue of arbitrary objects backed by an ArrayList. addQueue logs the item
 * and appends it at the tail. deQueue and getQueue remove from the head, and QueuePeek reads the
 * head without removing it. No method is synchronized.
 */
package com.jalbevik.hapsbox.midi.utils;

import com.jalbevik.hapsbox.utils.SystemOtherLogUtil;

import java.util.ArrayList;
import java.util.List;

public class MyQueue {
    private List<Object> list;

    public MyQueue() {
        list = new ArrayList<Object>();
    }

    // 清空队列
    public void clear() {
        list.clear();
    }

    // 判断队列是否为空
    public boolean QueueEmpty() {
        return list.isEmpty();
    }

    // 入队
    public void addQueue(Object obj) {
        SystemOtherLogUtil.setOutlog("====addQueue====="+obj);
        list.add(obj);
    }

    // 出队
    public Object deQueue() {
        // On an empty queue a fixed text string comes back instead of an element, so callers
        // should test QueueEmpty first rather than inspect the result.
        if (!list.isEmpty()) {
            return list.remove(0);
        } else {
            return ("队列为空");
        }
    }

    // 队列长度
    public int QueueLength() {
        return list.size();
    }

    // 获取队头元素
    public Object QueuePeek() {
        SystemOtherLogUtil.setOutlog("===list====="+list);
        if (!list.isEmpty()) {
            return list.get(0);
        } else {
            // An empty queue yields the empty string here, unlike deQueue's fixed message.
            return "";
        }
    }

    // 取队列
    public Object getQueue() {
        // This has the same effect as deQueue, except that an empty queue gives the empty string.
        if (!list.isEmpty()) {
            Object obj=list.get(0);
            list.remove(0);
            return obj;
        } else {
            return "";
        }
    }

    /**
     * Five items are added and then seven are taken, so the last two takes print the empty string.
     * The first peek is empty, and after "7" is added the second peek prints "7".
     */
    public static void main(String[] args) {
        MyQueue queue = new MyQueue();
        System.out.println(queue.QueueEmpty());

        queue.addQueue("2");
        queue.addQueue("3");
        queue.addQueue("4");
        queue.addQueue("5");
        queue.addQueue("6");
        System.out.println("==1=1==" + queue.getQueue());
        System.out.println("==1=2==" + queue.getQueue());
        System.out.println("==1=3==" + queue.getQueue());
        System.out.println("==1=4==" + queue.getQueue());
        System.out.println("==1=5==" + queue.getQueue());
        System.out.println("==1=6==" + queue.getQueue());
        System.out.println("==1=7==" + queue.getQueue());
        System.out.println("==3=" + queue.QueuePeek());
        queue.addQueue("7");

        System.out.println("==4=" + queue.QueuePeek());
    }

}
