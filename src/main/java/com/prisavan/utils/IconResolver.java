/*
 * Maps display strings to drawable resource ids. One method turns a course module title into its
 * mipmap icon, and the other turns a bank short code into a logo. Both are lookups over string
 * switches with a fallback icon, so any unmatched string still yields a drawable id. A null
 * argument makes the switch throw NullPointerException.
 */
package com.prisavan.utils;

import com.cloudquestionbank_erjian.R;

public class IconResolver {
    /**
     * Matches the title exactly, so surrounding spaces or a different character variant miss every
     * named case and land on the default icon.
     */
    public static int getTopicIcon(String topicName) {
        int topicIcon = R.mipmap.secret_training_before;
        //获取课程模块内容的图标
        switch (topicName) {
            // Unknown titles fall to default, which shares this branch. For example, "课程" returns
            // R.mipmap.module_construe_positively, the same icon as "模块串讲".
            case "模块串讲":
            default:
                topicIcon = R.mipmap.module_construe_positively;
                break;
            // Two titles share one icon here. Adding a synonym only needs another case label above
            // the assignment.
            case "教材研读":
            case "教材精讲":
                topicIcon = R.mipmap.the_teaching_material_study;
                break;
            case "高频考点串讲":
                topicIcon = R.mipmap.high_frequency_test_point_series;
                break;
            case "答题技巧":
                topicIcon = R.mipmap.problem_solving_skills;
                break;
            case "扫雷强化":
                topicIcon = R.mipmap.mine_to_strengthen;
                break;
            case "强化提分":
                topicIcon = R.mipmap.strengthening_mentioned_points;
                break;
            case "终极点评":
                topicIcon = R.mipmap.ultimate_review;
                break;
            case "经典题解":
                topicIcon = R.mipmap.classic_interpretation;
                break;
            case "模考押题":
                topicIcon = R.mipmap.module_yati;
                break;
            case "预习进阶":
                topicIcon = R.mipmap.preview_the_advanced;
                break;
            case "画书&速记":
                topicIcon = R.mipmap.picture_book_of_shorthand;
                break;
            case "专题扫雷":
                topicIcon = R.mipmap.special_mine;
                break;
            case "重难点串讲":
                topicIcon = R.mipmap.heavy_and_difficult;
                break;
            case "终极模考":
                topicIcon = R.mipmap.the_ultimate_model_test;
                break;
            case "真题精讲":
                topicIcon = R.mipmap.true_questions;
                break;
            case "真题回顾":
                topicIcon = R.mipmap.bo_review;
                break;
            // Both pre-exam titles resolve to the same secret-training icon.
            case "考前绝密预测":
            case "考前密训":
                topicIcon = R.mipmap.secret_training_before;
                break;
            case "试卷超级金讲":
                topicIcon = R.mipmap.the_paper_is_super_gold;
                break;
        }

        return topicIcon;
    }

    /**
     * Takes a bank short code and returns the matching R.mipmap logo id. Several cases carry the
     * bank's Chinese name as a comment.
     */
    public static int getBankIcon(String bank) {
        // Codes matching none of the cases below keep this initial resource. For example, an
        // unlisted code or the lowercase "abc" returns this same id.
        int bankIcon = R.mipmap.play_china_merchants_bank;

        // A String switch compares with equals, so matching is exact and case-sensitive on the
        // uppercase code.
        switch (bank) {
            case "ABC":
                // 农业银行
                bankIcon = R.mipmap.play_agricultural_bank_of_china;
                break;
            case "PSBC":
                // 邮政储蓄银行
                bankIcon = R.mipmap.play_postal_bank;
                break;
            case "CNCB":
                // 中信
                bankIcon = R.mipmap.play_china_citic_bank;
                break;
            case "CEB":
                // 光大
                bankIcon = R.mipmap.play_china_everbright_bank;
                break;
            case "HXB":
                // 华夏银行
                bankIcon = R.mipmap.play_hua_xia_bank;
                break;
            case "CMBC":
                bankIcon = R.mipmap.play_china_minsheng_banking_corp;
                // 民生
                break;
            case "SPDB":
                // 上海浦东
                bankIcon = R.mipmap.play_shanghai_pudong_development_bank;
                break;
            case "BOS":
                // 上海银行
                bankIcon = R.mipmap.play_bank_of_shanghai;
                break;
            case "BCCB":
                // 北京银行
                bankIcon = R.mipmap.play_bank_of_beijing;
                break;
            case "NBCB":
                // 宁波银行
                bankIcon = R.mipmap.play_bank_of_ningbo;
                break;
            case "BOJS":
                // 江苏银行
                bankIcon = R.mipmap.play_bank_of_jiangsu;
                break;
            case "BRCB":
                // 北京农商
                bankIcon = R.mipmap.play_beijing_rural_commercial_bank;
                break;
            case "GRCB":
                // 广州农商
                bankIcon = R.mipmap.play_guangzhou_rural_commercial_bank;
                break;
            case "PAB":
                // 平安银行
                bankIcon = R.mipmap.play_ping_an_bank;
                break;
            case "BOC":
                // 中国银行
                bankIcon = R.mipmap.play_bank_of_china;
                break;
        }

        return bankIcon;
    }
}
