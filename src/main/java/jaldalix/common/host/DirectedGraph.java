/*
 * Builds a dependency graph from a map of names to the names they depend on, then orders it so
 * every dependency comes before its dependents. buildGraph adds an edge from each dependency to
 * its dependent and counts in-degrees. topologicalSort then repeatedly takes vertices whose
 * in-degree is zero. Vertices sit in a LinkedHashMap keyed by label, so insertion order decides
 * the order among vertices that become ready together. The sort decrements the in-degrees built by
 * buildGraph in place.
 */
package jaldalix.common.host;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * 有向图
 */
public class DirectedGraph {

    /**
     * inDegree counts the edges into this vertex, that is, its dependencies not yet output.
     * outEdges point to the vertices that depend on it.
     */
    public class Vertex {
        public final String label;
        public int inDegree;

        public final List<Edge> outEdges;

        public Vertex(String label) {
            this.label = label;
            this.inDegree = 0;
            this.outEdges = new LinkedList<Edge>();
        }
    }

    public class Edge {
        public final Vertex target;

        public Edge(Vertex target) {
            this.target = target;
        }
    }

    private final Map<String, Vertex> nodes = new LinkedHashMap<>();

    /**
     * 构建有向图
     */
    public void buildGraph(Map<String, List<String>> relationMap) {
        // 依赖关系 key->依赖的节点名称
        if (relationMap == null || relationMap.isEmpty()) {
            return;
        }

        for (Map.Entry<String, List<String>> depItem : relationMap.entrySet()) {
            if (depItem == null) {
                continue;
            }
            // string==>key
            String key = depItem.getKey();
            if (key == null) {
                continue;
            }
            List<String> depList = depItem.getValue();
            // 因为是key==>[],先插入节点
            if (depList == null || depList.isEmpty()) {
                if (!nodes.containsKey(key)) {
                    Vertex node = new Vertex(key);
                    nodes.put(key, node);
                }
                continue;
            }
            // 针对每个key做一层try
            try {
                for (String value : depList) {
                    // key-> null
                    if (value == null) {
                        if (!nodes.containsKey(key)) {
                            Vertex node = new Vertex(key);
                            nodes.put(key, node);
                        }
                        continue;
                    }
                    // 存在 value -> key

                    // 起始节点（从key到value的边认为是 value节点到key节点）
                    String startId = value;
                    // 结束节点 (从key到value的边认为是 value节点到key节点)
                    String endId = key;
                    // 找起始结点，不存在的话新增
                    Vertex startNode = nodes.get(startId);
                    if (startNode == null) {
                        startNode = new Vertex(startId);
                        nodes.put(startId, startNode);
                    }
                    // 找结束结点，不存在的话新增
                    Vertex endNode = nodes.get(endId);
                    if (endNode == null) {
                        endNode = new Vertex(endId);
                        nodes.put(endId, endNode);
                    }
                    // 起始节点的出边:开始节点有一条边连接 结束节点
                    Edge edge = new Edge(endNode);
                    startNode.outEdges.add(edge);
                    // 结束节点的入度:这条边连入了结束节点
                    endNode.inDegree = endNode.inDegree + 1;
                }
            } catch (Throwable e) {
                Log.e("Frankie", "DirectedGraph buildGraph error", e);
            }
        }
    }

    /**
     * 有向图拓扑排序,如果有依赖关系环扔出异常
     */
    public List<String> topologicalSort() {
        List<String> list = new ArrayList<>();
        int count = 0;
        Queue<Vertex> queue = new LinkedList<>();
        // 找到所有入度为0的节点
        Collection<Vertex> values = nodes.values();
        for (Vertex v : values) {
            // 入度为0，入队列
            if (v.inDegree == 0) {
                queue.offer(v);
            }
        }

        while (!queue.isEmpty()) {
            // 出队列
            Vertex v = queue.poll();
            if (v == null) {
                continue;
            }
            // 计入结果
            list.add(v.label);
            count++;

            for (Edge edge : v.outEdges) {
                if (edge == null) {
                    continue;
                }
                // 将所有跟它相连的顶点的入度-1
                --edge.target.inDegree;
                // 再找入度为0的
                if (edge.target.inDegree == 0) {
                    queue.offer(edge.target);
                }
            }
        }

        // Vertices on a cycle never reach in-degree zero, so fewer are output than exist. For
        // example, {a: [b], b: [a]} enqueues nothing and throws with count 0 against size 2, and a
        // key that depends on itself throws too.
        if (count != nodes.size()) {
            throw new RuntimeException("circle detected, find count " + count + " not equals directedGraph.size() " + nodes.size());
        }
        return list;
    }
}
