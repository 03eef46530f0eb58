/*
 * Reshapes a parsed home-page response. The superclass first maps the JSON body, and the result is
 * treated as a NewHomeDataBean. Each block in blockManageData is then handled by its block-type
 * string: chosen items are moved out of the block's data list into the imgBlockManage or
 * imgBlockManage1 slots, and the data list is replaced by what is left. Blocks whose type matches
 * no branch are left as parsed. Everything is changed in place on the same bean, which is written
 * back into the response before it is returned.
 */
package com.belvitro.obridex.api;

import com.belvitro.common.net.ResponseHandler;
import com.belvitro.common.net.parser.JsonApiRequest;
import com.belvitro.obridex.bean.NewHomeDataBean;

import java.util.ArrayList;
import java.util.List;

public class HomeBlockDataHandler extends JsonApiRequest {
    /**
     * Passes all three arguments unchanged to JsonApiRequest. The cast in parse succeeds only when
     * the data built from objectClass and jsonNodeName is a NewHomeDataBean; any other type throws
     * and is absorbed by the catch, leaving the superclass result untouched.
     */
    public HomeBlockDataHandler(Class<?> objectClass, boolean isList, String jsonNodeName) {
        super(objectClass, isList, jsonNodeName);
    }

    @Override
    public ResponseHandler parse(String body) {
        // The superclass does the JSON mapping. Everything below only rearranges the object it
        // produced.
        ResponseHandler response = super.parse(body);
        try {
            // Null data passes the cast and is skipped by the null check below, so a response
            // without data comes back as is.
            NewHomeDataBean newHomeDataBean = (NewHomeDataBean) response.getData();
            if (newHomeDataBean!=null){
                List<NewHomeDataBean.BlockManageDataBean> blockManageDataBeans = newHomeDataBean.blockManageData;
                if (blockManageDataBeans != null) {
                    for (NewHomeDataBean.BlockManageDataBean blockManageDataBean : blockManageDataBeans) {
                        // First item goes to imgBlockManage and the rest stay, in order. Example:
                        // [A,B,C] gives img=A and list=[B,C]. For an empty list the image slot
                        // keeps its parsed value and the list becomes empty.
                        if ("normal".equals(blockManageDataBean.getBlockType())){  //首页Banner
                            if (blockManageDataBean.getDataList()!=null){
                                // A fresh list is filled instead of removing from the original, so
                                // the loop's indexes over getDataList() stay valid until the
                                // replacement is set.
                                List<NewHomeDataBean.BlockManageDataBean.BlockManage> dataList = new ArrayList<>();
                                for (int i = 0; i < blockManageDataBean.getDataList().size(); i++) { //第一张放到imgBlockManage
                                    NewHomeDataBean.BlockManageDataBean.BlockManage blockManage = blockManageDataBean.getDataList().get(i);
                                    if (i==0){
                                        blockManageDataBean.setImgBlockManage(blockManage);
                                    } else {
                                        dataList.add(blockManage);
                                    }
                                }
                                blockManageDataBean.setDataList(dataList);
                            }
                        } else if ("hot goods".equals(blockManageDataBean.getBlockType())){ //爆品专区
                            if (blockManageDataBean.getDataList()!=null){
                                List<NewHomeDataBean.BlockManageDataBean.BlockManage> dataList = new ArrayList<>();
                                for (NewHomeDataBean.BlockManageDataBean.BlockManage blockManage : blockManageDataBean.getDataList()) {
                                    // instanceof is false for a null dataResult or a value of
                                    // another type, so such items are added unchanged.
                                    if (blockManage.getDataResult() instanceof NewHomeDataBean.BlockManageDataBean){
                                        NewHomeDataBean.BlockManageDataBean hotBlockManageDataBean = (NewHomeDataBean.BlockManageDataBean) blockManage.getDataResult();
                                        if (hotBlockManageDataBean.getDataList()!=null) {
                                            List<NewHomeDataBean.BlockManageDataBean.BlockManage> hotDataList = new ArrayList<>();
                                            for (int i = 0; i < hotBlockManageDataBean.getDataList().size(); i++) {
                                                NewHomeDataBean.BlockManageDataBean.BlockManage hotBlockManage = hotBlockManageDataBean.getDataList().get(i);
                                                // The last nested item becomes the nested image.
                                                // Example: [X,Y,Z] gives img=Z and list=[X,Y]. A
                                                // one-item nested list ends with that item as the
                                                // image and an empty list.
                                                if (i==hotBlockManageDataBean.getDataList().size()-1){
                                                    hotBlockManageDataBean.setImgBlockManage(hotBlockManage);
                                                } else {
                                                    hotDataList.add(hotBlockManage);
                                                }
                                            }
                                            hotBlockManageDataBean.setDataList(hotDataList);
                                            blockManage.setDataResult(hotBlockManageDataBean);
                                        }
                                    }
                                    dataList.add(blockManage);
                                }
                                blockManageDataBean.setDataList(dataList);
                            }
                        } else if ("global".equals(blockManageDataBean.getBlockType())){ //country
                            if (blockManageDataBean.getDataList()!=null){
                                List<NewHomeDataBean.BlockManageDataBean.BlockManage> dataList = new ArrayList<>();
                                for (int i = 0; i < blockManageDataBean.getDataList().size(); i++) { //最后一张是国家省份
                                    NewHomeDataBean.BlockManageDataBean.BlockManage blockManage = blockManageDataBean.getDataList().get(i);
                                    if (i==blockManageDataBean.getDataList().size()-1){
                                        blockManageDataBean.setImgBlockManage(blockManage);
                                    } else {
                                        dataList.add(blockManage);
                                    }
                                }
                                blockManageDataBean.setDataList(dataList);
                            }
                        } else if ("global_page_normal".equals(blockManageDataBean.getBlockType())) {  //global 码牌
                            if (blockManageDataBean.getDataList() != null) {
                                List<NewHomeDataBean.BlockManageDataBean.BlockManage> dataList = new ArrayList<>();
                                for (int i = 0; i < blockManageDataBean.getDataList().size(); i++) { //第一张放到imgBlockManage
                                    NewHomeDataBean.BlockManageDataBean.BlockManage blockManage = blockManageDataBean.getDataList().get(i);
                                    if (i == 0) {
                                        blockManageDataBean.setImgBlockManage(blockManage);
                                    } else {
                                        dataList.add(blockManage);
                                    }
                                }
                                blockManageDataBean.setDataList(dataList);
                            }
                        } else if ("activity01".equals(blockManageDataBean.getBlockType())) {  //落戶優惠活動
                            if (blockManageDataBean.getDataList() != null) {
                                List<NewHomeDataBean.BlockManageDataBean.BlockManage> dataList = new ArrayList<>();
                                for (int i = 0; i < blockManageDataBean.getDataList().size(); i++) { //第一張放到imgBlockManage
                                    NewHomeDataBean.BlockManageDataBean.BlockManage blockManage = blockManageDataBean.getDataList().get(i);
                                    if (i == 0) {
                                        blockManageDataBean.setImgBlockManage(blockManage);
                                    }else if (i == (blockManageDataBean.getDataList().size() - 1)) {
                                        blockManageDataBean.setImgBlockManage1(blockManage);
                                    }else {
                                        dataList.add(blockManage);
                                    }
                                }
                                blockManageDataBean.setDataList(dataList);
                            }
                        }else if ("global_page_flash".equals(blockManageDataBean.getBlockType())) {  //global limit time promotion
                            if (blockManageDataBean.getDataList() != null) {
                                List<NewHomeDataBean.BlockManageDataBean.BlockManage> dataList = new ArrayList<>();
                                for (int i = 0; i < blockManageDataBean.getDataList().size(); i++) { //最后一张放到imgBlockManage1，多于一张时第一张放到imgBlockManage
                                    NewHomeDataBean.BlockManageDataBean.BlockManage blockManage = blockManageDataBean.getDataList().get(i);
                                    // The last-index test comes before the first-index test, so
                                    // when size is 1 only imgBlockManage1 is set. The else branch
                                    // handles exactly that one-item case.
                                    if (blockManageDataBean.getDataList().size() > 1) {
                                        if (i == (blockManageDataBean.getDataList().size() - 1)) {
                                            blockManageDataBean.setImgBlockManage1(blockManage);
                                        }else if (i == 0){
                                            blockManageDataBean.setImgBlockManage(blockManage);
                                        }else {
                                            dataList.add(blockManage);
                                        }
                                    } else {
                                        if (i == (blockManageDataBean.getDataList().size() - 1)) {
                                            blockManageDataBean.setImgBlockManage1(blockManage);
                                        }
                                    }
                                }
                                blockManageDataBean.setDataList(dataList);
                            }
                        } else if ("activity02".equals(blockManageDataBean.getBlockType())) {  //入眼优惠活动
                            if (blockManageDataBean.getDataList() != null) {
                                List<NewHomeDataBean.BlockManageDataBean.BlockManage> dataList = new ArrayList<>();
                                for (int i = 0; i < blockManageDataBean.getDataList().size(); i++) { //第一張放到imgBlockManage
                                    NewHomeDataBean.BlockManageDataBean.BlockManage blockManage = blockManageDataBean.getDataList().get(i);
                                    if (i == 0) {
                                        blockManageDataBean.setImgBlockManage(blockManage);
                                    }else {
                                        dataList.add(blockManage);
                                    }
                                }
                                blockManageDataBean.setDataList(dataList);
                            }
                        }
                    }
                }
            }
            // Writes back the same object that was changed in place.
            response.setData(newHomeDataBean);
        }catch (Exception e) {
            // Exceptions are only printed. Blocks processed before the failure stay reshaped, and
            // the response is still returned.
            e.printStackTrace();
        }
        return response;
    }
}
