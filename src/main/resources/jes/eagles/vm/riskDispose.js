Ext.onReady(function() {
$fillMemoWin
	var depts = {#foreach($d in $departments)'$d.departId': '$d.departName'#if($foreach.hasNext), #end#end};
	var label = '#if($disposeBtnHidden == false)处置情况#elseif($checkBtnHidden == false)审核意见#else审批意见#end';
	var store = Ext.create('Ext.data.Store', {pageSize: 20, autoLoad: true,
		fields: ['SIGNAL_ID', 'MODEL_ID', 'DATA_DATE', 'FLOW_ID', 'STEP_ID', 'BANK_NAME', 'MODEL_DESC', 'TYPE_NAME',
			'LV_NAME', 'DEPT_ID', 'OBJECT_NAME', 'STATUS', 'MEMO'],
		proxy: {type: 'ajax', url: 'getRiskStatistics.ajax',
			extraParams: {f: '*.rm0201', ssId: '$ssId', flowId: '$flowId', stepId: '$stepId', bankId: '$!bankId'},
			reader: {type: 'json', root: 'datas', totalProperty: 'total'}}
	});
	function act(actionId, text) {
		var rows = grid.getSelectionModel().getSelection();
		if (!rows.length) {
			Ext.Msg.alert('提示', '请选择风险信号');
			return;
		}
		fillMemoWin(text, label, function(memo) {
			Ext.Ajax.request({url: 'riskDisposeFlow.ajax?f=*.rm0301',
				jsonData: Ext.Array.map(rows, function(r) {
					return {signalId: r.get('SIGNAL_ID'), modelId: r.get('MODEL_ID'), dataDate: r.get('DATA_DATE'),
						flowId: r.get('FLOW_ID'), stepId: r.get('STEP_ID'), actionId: actionId, memo: memo};
				}),
				success: function(resp) {
					var msgs = Ext.decode(resp.responseText);
					Ext.Msg.alert('提示', msgs.length ? msgs.join('') : '操作成功');
					store.load();
				}
			});
		});
	}
	var modelId = Ext.create('Ext.form.field.Text', {fieldLabel: '模型', labelWidth: 40, width: 160});
	var dataDate = Ext.create('Ext.form.field.Text', {fieldLabel: '数据日期', labelWidth: 60, width: 170});
	var grid = Ext.create('Ext.grid.Panel', {region: 'center', store: store, selType: 'checkboxmodel',
		tbar: [modelId, dataDate, {text: '查询', handler: function() {
			Ext.apply(store.getProxy().extraParams, {modelId: modelId.getValue(), dataDate: dataDate.getValue()});
			store.loadPage(1);
		}}, '-'#foreach($a in $actions), {text: '$a.actionName', handler: function() { act('$a.actionId', '$a.actionName'); }}#end],
		columns: [{text: '机构', dataIndex: 'BANK_NAME', width: 120}, {text: '数据日期', dataIndex: 'DATA_DATE'},
			{text: '模型', dataIndex: 'MODEL_ID'}, {text: '模型描述', dataIndex: 'MODEL_DESC', flex: 1},
			{text: '风险类型', dataIndex: 'TYPE_NAME'}, {text: '风险级别', dataIndex: 'LV_NAME'},
			{text: '部门', dataIndex: 'DEPT_ID', renderer: function(v) { return depts[v] || v; }},
			{text: '风险信号', dataIndex: 'SIGNAL_ID'}, {text: '风险对象', dataIndex: 'OBJECT_NAME'},
			{text: '状态', dataIndex: 'STATUS'}, {text: '意见', dataIndex: 'MEMO', flex: 1}],
		bbar: {xtype: 'pagingtoolbar', store: store, displayInfo: true}
	});
	var items = [grid];
#if(!$bankId)
	items.push(Ext.create('Ext.tree.Panel', {region: 'west', title: '机构', width: 200, split: true,
		store: Ext.create('Ext.data.TreeStore', {fields: ['id', 'text', {name: 'expanded', defaultValue: true}], root: {id: 'root', text: '全部机构', expanded: true},
			proxy: {type: 'ajax', url: 'getBankTree.ajax', extraParams: {f: '*.rm0301', ssId: '$ssId'}}}),
		listeners: {itemclick: function(view, node) {
			store.getProxy().extraParams.bankId = node.isRoot() ? '' : node.getId();
			store.loadPage(1);
		}}
	}));
#end
	Ext.create('Ext.container.Viewport', {layout: 'border', items: items});
});
