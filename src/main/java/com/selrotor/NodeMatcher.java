package com.selrotor;

import java.util.List;
import java.util.Map;

interface NodeMatcher<ParamType> {
    List<NodeWrapper> transformItems(Map maps,
                                            List<NodeWrapper> paramList,
                                            String itemInstanceId,
                                            ParamType[] params);
}
