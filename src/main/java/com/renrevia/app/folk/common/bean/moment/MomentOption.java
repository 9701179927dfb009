/*
 * Builds the menu entries shown for a moment, question or event, each with a title label, an
 * OptionType and the collected flag. The static factories take role and state flags, fill a title
 * sequence and a type sequence in matching order, then zip them by index into MomentOption
 * objects. Titles come from the string constants or the same text written as literals. toString
 * returns the title, so an option prints as its label.
 */
package com.renrevia.app.folk.common.bean.moment;

import java.util.ArrayList;
import java.util.List;

public class MomentOption {
    /**
     * Title labels; getRuralOptions takes them from these constants, while getMomentOption repeats
     * the TOP and DELETE text as literals.
     */
    public static final String UNTOP = "取消置顶";
    public static final String TOP = "置顶";
    public static final String COLLECT = "加入收藏";
    public static final String UNCOLLECTED = "取消收藏";
    public static final String SHARE = "分享";
    public static final String DELETE = "删除";
    public static final String BLOCK = "屏蔽";

    private String mTitle;
    private OptionType mOptionType;
    private boolean collected; //是否已加入收藏

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public OptionType getOptionType() {
        return mOptionType;
    }

    public void setOptionType(OptionType mOptionType) {
        this.mOptionType = mOptionType;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    /**
     * Selects the branch in getMomentOption; Event and Survey share the final branch.
     */
    public enum MomentType {
        Moment, //个人动态
        Question, //问答
        Event, // 事件
        Survey // 调查
    }

    /**
     * None of the factories here ever produce Cancel.
     */
    public enum OptionType {
        UnTop,
        Top,
        Collect,
        Uncollected,
        Share,
        Delete,
        Cancel
    }

    /**
     * 返回 动态,问答的选项
     * 注意点1： 状态包含 #置顶，#取消置顶，#删除按钮，#屏蔽按钮， #加入收藏，#已经收藏
     * @param canTop 是否是群主
     * @param canDel 是否是创建者
     * @param collected 是否收藏
     */
    public static List<MomentOption> getRuralOptions(boolean canTop, boolean canDel, boolean canBlock,boolean collected, boolean isTop) {
        String topStr = isTop ? UNTOP : TOP;
        String collectStr = collected ? UNCOLLECTED : COLLECT;
        MomentOption.OptionType collectType = collected ? MomentOption.OptionType.Uncollected : MomentOption.OptionType.Collect;

        List<String> titles = new ArrayList<>();
        List<OptionType> types = new ArrayList<>();
        // The pin entry comes first and only when canTop holds; its label and type both follow
        // isTop.
        if (canTop) {
            titles.add(topStr);
            types.add(isTop?OptionType.UnTop:OptionType.Top);
        }
        // The collect entry is always added, so this method never returns an empty list.
        titles.add(collectStr);
        types.add(collected?OptionType.Uncollected:OptionType.Collect);

        // At most one of BLOCK or DELETE is added, and both carry OptionType.Delete, so only the
        // title tells them apart.
        if(canBlock&&canDel){
            titles.add(BLOCK);
            types.add(OptionType.Delete);
        }else{
            if(canDel){
                titles.add(DELETE);
                types.add(OptionType.Delete);
            }
        }
        List<MomentOption> options = new ArrayList<>();
        // Index i pairs titles and types. For example, canTop true, isTop true, collected false,
        // canDel true, canBlock false gives UNTOP/UnTop, COLLECT/Collect, DELETE/Delete.
        for (int i = 0; i < types.size(); i++) {
            MomentOption option = new MomentOption();
            option.setTitle(titles.get(i));
            option.setOptionType(types.get(i));
            option.setCollected(collected);
            options.add(option);
        }
        return options;
    }

    /**
     * 注意点2 事件的选项，目前只有 #删除 一个
     */
    public static List<MomentOption> getRuralOptions(boolean canDel) {
        List<String> titles = new ArrayList<>();
        List<OptionType> types = new ArrayList<>();

        // When canDel is false the result is an empty list.
        if (canDel) {
            titles.add(DELETE);
            types.add(OptionType.Delete);
        }

        List<MomentOption> options = new ArrayList<>();
        for (int i = 0; i < types.size(); i++) {
            MomentOption option = new MomentOption();
            option.setTitle(titles.get(i));
            option.setOptionType(types.get(i));
            // collected is not set here, so these options keep the default false.
            options.add(option);
        }
        return options;
    }

    /**
     * 注意点3
     * 状态包含 #置顶，#取消置顶，#删除按钮，#屏蔽按钮， #加入收藏，#已经收藏
     */
    public static List<MomentOption> getMomentOption(MomentType momentType, boolean isGroupOwner, boolean isMomentOwner, boolean collected) {
        List<MomentOption> options = new ArrayList<>();
        String collectStr = collected ? UNCOLLECTED : COLLECT;
        MomentOption.OptionType collectType = collected ? MomentOption.OptionType.Uncollected : MomentOption.OptionType.Collect;
        String[] titles;
        OptionType[] types;
        if (momentType == MomentType.Moment) {
            // The group owner check runs first, so a user who is both group owner and author gets
            // the three-entry list. Its pin label is always the TOP text, with no untop variant.
            if (isGroupOwner) {
                titles = new String[]{
                        "置顶",
                        collectStr,
                        "删除",
                };
                types = new OptionType[]{
                        MomentOption.OptionType.Top,
                        collectType,
                        MomentOption.OptionType.Delete,
                };
            } else if (isMomentOwner) {
                titles = new String[]{
                        collectStr,
                        "删除",
                };
                types = new OptionType[]{
                        collectType,
                        MomentOption.OptionType.Delete,
                };
            } else {
                titles = new String[]{
                        collectStr,
                };
                types = new OptionType[]{
                        collectType,
                };
            }
        } else if (momentType == MomentType.Question) {
            // A question author gets only a delete entry; any other user gets empty arrays and so
            // an empty list.
            if (isMomentOwner) {
                titles = new String[]{
                        "删除",
                };
                types = new OptionType[]{
                        MomentOption.OptionType.Delete,
                };
            } else {
                titles = new String[]{
                };
                types = new OptionType[]{
                };
            }
        } else {
            // Event and Survey land here; either owner flag yields collect and delete, otherwise
            // collect alone. For example, collected true with no owner flags gives one
            // UNCOLLECTED/Uncollected entry.
            if (isGroupOwner || isMomentOwner) {
                titles = new String[]{
                        collectStr,
                        "删除",
                };
                types = new OptionType[]{
                        collectType,
                        MomentOption.OptionType.Delete,
                };
            } else {
                titles = new String[]{
                        collectStr,
                };
                types = new OptionType[]{
                        collectType,
                };
            }
        }

        // Iterates by titles.length, so each types array must be at least as long as its titles
        // array.
        for (int i = 0; i < titles.length; i++) {
            MomentOption option = new MomentOption();
            option.setTitle(titles[i]);
            option.setOptionType(types[i]);
            option.setCollected(collected);
            options.add(option);
        }
        return options;
    }


    @Override
    public String toString() {
        // Returns null if no title was set.
        return mTitle;
    }
}
